/*
 * Single-method contract that turns a raw HTTP response into a typed result.
 */
package tv.yixia.component.third.net.convert;

import annotation.NonNull;

import tv.yixia.component.third.net.model.RawResponse;

public interface Converter<T> {

    T convert(@NonNull RawResponse response) throws Exception;
}
