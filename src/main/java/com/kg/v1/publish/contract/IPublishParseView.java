package com.kg.v1.publish.contract;

import android.app.Activity;

import com.kg.v1.publish.model.VideoParseModel;

import app.base.BaseView;

/**
 * The video publish screen as its presenter drives it: the parse tips (0 none, 1 parsing,
 * 2 failed), the loading dialog, the parsed video and the uploaded cover.
 */
public interface IPublishParseView extends BaseView {

    Activity getContextActivity();

    void jumpToClipActivity();

    void onParseSuccess(VideoParseModel model);

    void showLoading();

    void hiddenLoading();

    void onParseFailed();

    void clearInput();

    void changeTipsType(int type);

    void onUploadSuccess(String url);

    void onUploadFailed(Throwable throwable);
}
