/*
 * View contract a presenter drives while parsing a channel and publishing, giving a possibly null
 * result, progress, and start and finish signals.
 */
package app.publish;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.BaseView;

import com.kg.v1.publish.model.VideoParseChannelModel;

public interface ChannelParseView extends BaseView {
    void showChannelResult(@Nullable VideoParseChannelModel parseModel);
    void showProgress(int progress);
    void hideLoading();
    void hideMessage();
    void onPublishStart();
    void onPublishFinish();
    @NonNull Activity getActivity();
}
