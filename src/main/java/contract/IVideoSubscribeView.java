package contract;

import android.app.Activity;

import com.kg.v1.publish.model.VideoParseChannelModel;

import app.base.BaseView;

/**
 * The channel subscribe screen as its presenter drives it: the parse tips (-1 none, 0 start,
 * 1 user, 2 playlist), the loading dialog and the parsed channel.
 */
public interface IVideoSubscribeView extends BaseView {

    Activity getContextActivity();

    void clearInput();

    void hiddenLoading();

    void showLoading();

    void onParseFailed();

    void onParseSuccess(VideoParseChannelModel model);

    void changeTipsType(int type);
}
