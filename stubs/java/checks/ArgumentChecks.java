// Stand-in for Glide's Preconditions under the name checks.ArgumentChecks, as
// transform/RoundedCornersTransformation calls it; it hands on to the served Glide 4.9.0.
package checks;

import com.bumptech.glide.util.Preconditions;

public final class ArgumentChecks {

    private ArgumentChecks() {
    }

    /** Throws IllegalArgumentException with message when expression is false. */
    public static void checkArgument(boolean expression, String message) {
        Preconditions.checkArgument(expression, message);
    }
}
