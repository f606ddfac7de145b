/*
 * Callback base whose result is the whole response body as a string; the converter reads the body
 * and closes the response, even when reading fails.
 */
package tv.yixia.component.third.net.callback;

import annotation.NonNull;

import tv.yixia.component.third.net.convert.StringConvert;
import tv.yixia.component.third.net.model.RawResponse;

public abstract class StringCallback implements AbsCallback<String> {

    public final StringConvert mStringConvert = new StringConvert();

    @Override
    public String convert(@NonNull RawResponse response) throws Exception {
        return mStringConvert.convert(response);
    }
}
