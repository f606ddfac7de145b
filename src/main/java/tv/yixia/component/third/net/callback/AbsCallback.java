/*
 * Callback for async requests that also acts as the Converter turning the raw response into T.
 * After conversion, it is called back with onSuccess or onFailure.
 */
package tv.yixia.component.third.net.callback;

import tv.yixia.component.third.net.convert.Converter;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * 异步请求的回调: 先用自身(Converter)把原始数据转换成T, 再回调成功或失败
 */
public interface AbsCallback<T> extends Converter<T> {

    void onSuccess(NetResponse<T> response);

    void onFailure(NetException exception);
}
