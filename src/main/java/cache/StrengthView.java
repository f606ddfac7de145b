package cache;

import app.base.BaseView;
import tv.yixia.bbgame.model.StrengthData;

/**
 * The buy-strength page (StrengthPresenter): the strength and its price, the result of buying
 * (false: too few coins), and the server's error message.
 */
public interface StrengthView extends BaseView {

    void showStrengthData(StrengthData data);

    void onBuyStrength(boolean success);

    void showError(String msg);
}
