/*
 * Wraps the raw response in a NetResponse without reading its body, so the body stays null and the
 * caller must close the result to release the response.
 */
package tv.yixia.component.third.net.convert;

import annotation.NonNull;

import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.model.RawResponse;

public class PrimitiveConvert implements Converter<NetResponse> {

    public PrimitiveConvert() {
    }

    @Override
    public NetResponse convert(@NonNull RawResponse response) throws Exception {
        return new NetResponse.Builder<>().setRawResponse(response).build();
    }
}
