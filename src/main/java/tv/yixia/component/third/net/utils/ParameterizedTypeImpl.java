/*
 * Hands the raw class and its type arguments unchanged to ParameterizedTypeImpl2's constructor and
 * adds nothing of its own.
 */
package tv.yixia.component.third.net.utils;

import java.lang.reflect.Type;

import net.jalvovia.ParameterizedTypeImpl2;

/**
 * 运行时拼出的泛型类型, 如 List&lt;T&gt;、ServerResult&lt;List&lt;T&gt;&gt;, 供Gson解析使用
 */
public class ParameterizedTypeImpl extends ParameterizedTypeImpl2 {

    public ParameterizedTypeImpl(Class rawType, Type[] typeArguments) {
        super(rawType, typeArguments);
    }
}
