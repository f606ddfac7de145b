/*
 * Footer contract the adapter uses to show or hide loading.
 */
package app.endless;

import android.view.View;

public interface EndlessFooter {
    void showLoading();

    void hideLoading();

    View getView();

    void showTip(String info);
}
