/*
 * Parses a response body as JSON into the target type, using the Gson from GsonWrapper, and closes
 * the response afterwards.
 */
package tv.yixia.component.third.net.convert;

import com.google.gson.reflect.TypeToken;

import annotation.NonNull;

import java.lang.reflect.Type;

import tv.yixia.component.third.net.model.RawResponse;
import tv.yixia.component.third.net.utils.GsonWrapper;
import tv.yixia.component.third.net.utils.HttpUtils;

/**
 * 将服务器数据转为Java Bean
 *
 * @param <T> 被转为Java Bean
 */
public class JavaBeanConvert<T> extends TypeToken<T> implements Converter<T> {

    public final Type mGenType;

    /**
     * The type comes from Gson's TypeToken, which reads the type argument of the runtime class's
     * superclass. T is therefore concrete only when the object is created as a subclass that fixes
     * it, such as new JavaBeanConvert<List<Foo>>(){}.
     */
    public JavaBeanConvert() {
        super();
        mGenType = getType();
    }

    public JavaBeanConvert(@NonNull Type genType) {
        super();
        HttpUtils.checkNotNull(genType, "JavaBeanConvert type can't be null");
        mGenType = genType;
    }

    @Override
    public T convert(@NonNull RawResponse response) throws Exception {
        try {
            // Gson returns null for a null string, so a response without a body gives null. The
            // finally block closes the response whether parsing succeeds or throws.
            return GsonWrapper.buildGson().fromJson(response.getStringContent(), mGenType);
        } finally {
            response.close();
        }
    }
}
