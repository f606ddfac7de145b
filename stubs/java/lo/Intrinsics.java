// Stand-in for the Kotlin runtime's kotlin.jvm.internal.Intrinsics under the shortened name lo.Intrinsics
// that the converted Kotlin code calls (a, f, k); every method hands on to the real kotlin-stdlib class.
package lo;

/**
 * The Kotlin runtime's null and equality checks under the shortened names the converted Kotlin
 * code calls; each one hands on to {@link kotlin.jvm.internal.Intrinsics}.
 */
public class Intrinsics {

    protected Intrinsics() {
    }

    /** areEqual: null-safe equals. */
    public static boolean a(Object first, Object second) {
        return kotlin.jvm.internal.Intrinsics.areEqual(first, second);
    }

    /** checkNotNullExpressionValue: throws when a Java call returned null where Kotlin expects a value. */
    public static void a(Object value, String expression) {
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /** checkNotNullParameter: throws when a non-null parameter got null. */
    public static void f(Object value, String paramName) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** throwNpe: a {@code !!} found null. */
    public static void f() {
        kotlin.jvm.internal.Intrinsics.throwNpe();
    }

    /** throwUninitializedPropertyAccessException: a lateinit property was read before it was set. */
    public static void k(String propertyName) {
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
