/*
 * Callback base that turns a response into T by parsing it as JSON. It builds its converter once,
 * at construction, from the type that the superclass's getType() reports.
 */
package tv.yixia.component.third.net.callback;

import annotation.NonNull;

import java.lang.reflect.Type;

import tv.yixia.component.third.net.convert.JavaBeanConvert;
import tv.yixia.component.third.net.model.RawResponse;

public abstract class JavaBeanCallback<T> extends AbsCallbackWithToken<T> {

    public final JavaBeanConvert<T> mJavaBeanConvert;

    public JavaBeanCallback() {
        super();
        Type type = getType();
        mJavaBeanConvert = new JavaBeanConvert<>(type);
    }

    @Override
    public T convert(@NonNull RawResponse response) throws Exception {
        return mJavaBeanConvert.convert(response);
    }
}
