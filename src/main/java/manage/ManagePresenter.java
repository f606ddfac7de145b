package manage;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/** A view that takes the replies of the network requests made for it, by request id. */
public interface ManagePresenter {

    void onNetResponse(String requestId, NetResponse<String> response, Object extra);

    void onNetError(String requestId, NetException netEx, Object extra);
}
