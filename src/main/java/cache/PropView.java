package cache;

import app.base.BaseView;
import tv.yixia.bbgame.model.PropData;

/**
 * A prop's page (PropTask): the prop, a refresh after it was received or upgraded, the result of
 * buying it, and the server's error message.
 */
public interface PropView extends BaseView {

    void showProp(PropData data);

    void refresh();

    void onBuyResult(boolean success);

    void showError(String error);
}
