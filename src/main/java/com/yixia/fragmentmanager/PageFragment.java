package com.yixia.fragmentmanager;

import android.view.View;

/**
 * A page started over another page of the stack (SupportFragment.start): closing it hides the
 * keyboard it may have opened and returns to the page below.
 */
public class PageFragment extends SupportFragment {

    public void finishPage() {
        View view = getView();
        if (view != null) {
            KeyboardUtils.hideKeyboard(view);
        }
        pop();
    }
}
