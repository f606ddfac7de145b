package app.publish;

import android.app.Activity;

import com.kg.v1.publish.model.VideoParseModel;

import app.base.BaseView;

/**
 * The video contribute screen as its presenter drives it: the parse tips (0 parsed, 1 parsing,
 * 2 failed), the loading dialog, the parsed video, the uploaded cover, and the subscribe box.
 */
public interface IVideoContributeView extends BaseView {

    Activity getContextActivity();

    boolean isSubscribeChecked();

    void jumpToClipActivity();

    void showLoading();

    void hiddenLoading();

    void onParseSuccess(VideoParseModel model);

    void onParseFailed();

    void onUploadSuccess(String url);

    void onUploadFailed(Throwable e);

    void clearInput();

    void changeTipsType(int type);
}
