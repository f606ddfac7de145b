/*
 * View contract that displays a cover given as a nullable Integer.
 */
package app.publish;

import androidx.annotation.Nullable;

import app.base.BaseView;

public interface CoverView extends BaseView {
    void showCover(@Nullable Integer cover);
}
