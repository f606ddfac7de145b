package contract;

import tv.yixia.bbgame.model.PropData;
import tv.yixia.bbgame.model.ReceiveProp;

/**
 * The unlock-prop page (UnlockPropTask) and the clicks of its list: the props to receive, a
 * failed request, the server's message, and the prop whose scheme a click opens.
 */
public interface UnlockPropView extends app.base.BaseView {

    void onPropLoaded(ReceiveProp prop);

    void onLoadFailed();

    void onTipMessage(String message);

    void onSchemeResult(PropData item);
}
