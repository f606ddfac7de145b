/*
 * View contract receiving an upload state code with user id and percentage, plus completion.
 */
package app.publish;

import androidx.annotation.NonNull;

import app.base.BaseView;

public interface PublishProgressView extends BaseView {
    void showUploadState(int state, @NonNull String uid, int percentage);
    void onUploadComplete();
}
