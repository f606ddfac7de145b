// Stand-in for ButterKnife's butterknife.internal.DebouncingOnClickListener under the name binding.OnViewClickListener
// that the view bindings import; it extends the real ButterKnife class.
package binding;

import butterknife.internal.DebouncingOnClickListener;

/**
 * The click listener the view bindings attach: ButterKnife's {@link DebouncingOnClickListener}
 * (one click per frame goes through, to {@code doClick}) under the name the bindings import.
 */
public abstract class OnViewClickListener extends DebouncingOnClickListener {
}
