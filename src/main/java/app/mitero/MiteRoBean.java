/*
 * Holds a filter id and name as a mutable value whose equals, hashCode and toString all use both
 * fields; copy builds a new instance, and copy$default picks, per field, either the passed
 * argument or the current value before delegating to copy.
 */
package app.mitero;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MiteRoBean {

	@NotNull
	public String filterId;
	@NotNull
	public String filterName;

	public MiteRoBean(@NotNull String filterId, @NotNull String filterName) {
		this.filterId = filterId;
		this.filterName = filterName;
	}

	public final void setFilterId(@NotNull String filterId) {
		this.filterId = filterId;
	}

	public final void setFilterName(@NotNull String filterName) {
		this.filterName = filterName;
	}

	@NotNull
	public final String component1() {
		return this.filterId;
	}

	@NotNull
	public final String getFilterId() {
		return this.filterId;
	}

	@NotNull
	public final String getFilterName() {
		return this.filterName;
	}

	// Each set bit in i keeps the current value of the matching field.
	public static MiteRoBean copy$default(MiteRoBean miteRoBean, String filterId, String filterName, int i, Object obj) {
		// Example: i = 2 keeps filterName but takes the passed filterId, while i = 3 yields a copy
		// equal to the original.
		if ((i & 1) != 0) {
			filterId = miteRoBean.filterId;
		}
		if ((i & 2) != 0) {
			filterName = miteRoBean.filterName;
		}
		return miteRoBean.copy(filterId, filterName);
	}

	@NotNull
	public final MiteRoBean copy(@NotNull String filterId, @NotNull String filterName) {
		return new MiteRoBean(filterId, filterName);
	}

	@NotNull
	public final String component2() {
		return this.filterName;
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		// The same reference returns true at once; otherwise both fields must match.
		if (this != obj) {
			if (!(obj instanceof MiteRoBean)) {
				return false;
			}
			MiteRoBean miteRoBean = (MiteRoBean) obj;
			if (!Intrinsics.areEqual(this.filterId, miteRoBean.filterId) || !Intrinsics.areEqual(this.filterName, miteRoBean.filterName)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int hashCode() {
		String id = this.filterId;
		// A null field hashes as 0, so filterId "a" with a null name gives 97 * 31 = 3007.
		int hashCode = id != null ? id.hashCode() : 0;
		String name = this.filterName;
		return (hashCode * 31) + (name != null ? name.hashCode() : 0);
	}

	@Override
	@NotNull
	public String toString() {
		return "MiteRoBean(filterId=" + this.filterId + ", filterName=" + this.filterName + ")";
	}
}
