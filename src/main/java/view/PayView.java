package view;

import java.util.List;

import app.base.BaseView;
import tv.yixia.bbgame.model.GamePayModel;
import tv.yixia.bbgame.model.GamePayStatus;
import tv.yixia.bbgame.model.PayResultData;

/**
 * The game pay page (PayPresenter) and its pay-type picker: the ways to pay with the page's text,
 * the pick, the created order, the paid order and a failure message.
 */
public interface PayView extends BaseView {

    void onPayTypesLoaded(List<GamePayModel> list, String text);

    void onPayModelSelected(GamePayModel model);

    void onPayOrderCreated(PayResultData data);

    void onPaySuccess(GamePayStatus status);

    void onPayFailed(String msg);
}
