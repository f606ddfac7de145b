/*
 * Hand-built ParameterizedType for a raw class and its type arguments, with no owner type.
 */
package net.jalvovia;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A synthesized {@link ParameterizedType}.
 */
public class ParameterizedTypeImpl2 implements ParameterizedType {
    public final Class rawType;
    public final Type[] typeArguments;

    public ParameterizedTypeImpl2(Class rawType, Type[] typeArguments) {
        this.rawType = rawType;
        // Null arguments become an empty array, so getActualTypeArguments never returns null. The
        // given array itself is kept and returned without copying.
        this.typeArguments = typeArguments == null ? new Type[0] : typeArguments;
    }

    @Override
    public Type[] getActualTypeArguments() {
        return typeArguments;
    }

    @Override
    public Type getRawType() {
        return rawType;
    }

    @Override
    public Type getOwnerType() {
        return null;
    }
}
