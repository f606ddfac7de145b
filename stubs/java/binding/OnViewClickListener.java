// Stand-in for ButterKnife's butterknife.internal.DebouncingOnClickListener under the name the
// *_ViewBinding files use (binding.OnViewClickListener): the served class does the work.
package binding;

import butterknife.internal.DebouncingOnClickListener;

public abstract class OnViewClickListener extends DebouncingOnClickListener {
}
