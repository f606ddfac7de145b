// Stand-in for the Kotlin runtime's kotlin.jvm.internal.Intrinsics under the second shortened name lo.e0_2;
// it inherits the hand-ons of lo.Intrinsics.
package lo;

/**
 * The same Kotlin runtime checks as {@link Intrinsics}, under the other shortened name part of the
 * converted code imports ({@code e0_2.f(value, "name")}, {@code e0_2.a(...)}, {@code e0_2.k(...)}).
 */
public final class e0_2 extends Intrinsics {

    private e0_2() {
    }
}
