package ui.pulltorefresh;

import android.view.View;

/**
 * Interface that can be used to provide an external Empty View
 */
public interface EmptyViewAware {

	void setEmptyView(View view);

	void setEmptyViewInternal(View view);
}
