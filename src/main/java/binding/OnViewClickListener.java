package binding;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The click listener the view bindings attach: ButterKnife's {@link DebouncingOnClickListener}
 * (one click per frame goes through, to {@code doClick}) under the name the bindings import.
 */
public abstract class OnViewClickListener extends DebouncingOnClickListener {
}
