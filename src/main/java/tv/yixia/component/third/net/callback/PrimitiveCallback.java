/*
 * Callback base whose result is the raw response wrapped in a NetResponse with no body; reading
 * and closing the underlying response is left to whoever receives the result.
 */
package tv.yixia.component.third.net.callback;

import annotation.NonNull;

import tv.yixia.component.third.net.convert.PrimitiveConvert;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.model.RawResponse;

public abstract class PrimitiveCallback implements AbsCallback<NetResponse> {

    public final PrimitiveConvert mPrimitiveConvert = new PrimitiveConvert();

    @Override
    public NetResponse convert(@NonNull RawResponse response) throws Exception {
        return mPrimitiveConvert.convert(response);
    }
}
