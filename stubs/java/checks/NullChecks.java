// Stand-in for the Kotlin runtime's null checks (kotlin.jvm.internal.Intrinsics) under the name
// checks.NullChecks, as app.regex.JvmNamedGroupProvider calls them; it hands on to the served kotlin-stdlib.
package checks;

import kotlin.jvm.internal.Intrinsics;

public final class NullChecks {

    private NullChecks() {
    }

    /** NullPointerException naming the parameter when value is null */
    public static void checkParameterNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /** NullPointerException naming the expression when value is null */
    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
