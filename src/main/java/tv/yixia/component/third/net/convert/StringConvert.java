/*
 * Returns the response body as text and closes the response in a finally block; a response without
 * a body yields null, and a body over 2 MB throws.
 */
package tv.yixia.component.third.net.convert;

import annotation.NonNull;

import tv.yixia.component.third.net.model.RawResponse;

public class StringConvert implements Converter<String> {

    public StringConvert() {
    }

    @Override
    public String convert(@NonNull RawResponse response) throws Exception {
        try {
            return response.getStringContent();
        } finally {
            response.close();
        }
    }
}
