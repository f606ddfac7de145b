// Stand-in for Glide's Preconditions under its obfuscated name k2.k_2 (a = checkArgument), as
// app/image4/RoundedCornersTransform calls it; it hands on to the served Glide 4.9.0.
package k2;

import com.bumptech.glide.util.Preconditions;

public final class k_2 {

    private k_2() {
    }

    /** Throws IllegalArgumentException with message when expression is false. */
    public static void a(boolean expression, String message) {
        Preconditions.checkArgument(expression, message);
    }
}
