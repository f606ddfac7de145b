package tv.yixia.component.third.net.callback;

import com.google.gson.reflect.TypeToken;

/**
 * 带泛型类型的回调, 子类写成 new XxxCallback&lt;Bean&gt;(){} 时, getType() 即为Bean的类型
 */
public abstract class AbsCallbackWithToken<T> extends TypeToken<T> implements AbsCallback<T> {

    public AbsCallbackWithToken() {
        super();
    }
}
