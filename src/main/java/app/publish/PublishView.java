/*
 * View contract for parsing then publishing a video: it takes parse results, progress, errors and
 * messages, start, finish and cancel signals, reports whether parsing is underway, and supplies a
 * non-null activity.
 */
package app.publish;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseView;

import com.kg.v1.publish.model.VideoParseModel;

public interface PublishView extends BaseView {
    void showParseResult(@Nullable VideoParseModel parseModel);
    void showProgress(int progress);
    void hideLoading();
    void showError(@NonNull Throwable e);
    void hideMessage();
    void showMessage(@NonNull String message);
    void onPublishStart();
    void onPublishFinish();
    void onCancel();
    boolean isParsing();
    @NonNull Activity getActivity();
}
