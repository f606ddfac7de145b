package cache;

import app.base.BaseView;
import tv.yixia.bbgame.model.CoinData;
import tv.yixia.bbgame.model.PayResultData;
import tv.yixia.bbgame.model.ReChargeData;

/**
 * The recharge page (RechargeTask) and the clicks of its sku and pay-type lists: the recharge
 * options, the order to pay, the paid order, recharge unavailable, and the picks.
 */
public interface PayView extends BaseView {

    void showRecharge(ReChargeData reChargeData);

    void startPay(PayResultData payResultData);

    void onPaySuccess();

    void dismissWaiting();

    void selectCoin(CoinData data);

    void onPayTypeSelected(String payType);
}
