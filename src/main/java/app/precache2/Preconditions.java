/*
 * Static guards that throw NullPointerException for null references and IllegalArgumentException
 * for false conditions, optionally with a message.
 */
package app.precache2;

/**
 * Static null and argument checks.
 */
public final class Preconditions {

    /**
     * Returns the reference unchanged so a check can wrap an assignment.
     */
    public static <T> T requireNonNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    /**
     * Checks elements in order and throws at the first null; an empty argument list passes.
     */
    public static void requireNonNullElements(Object... objects) {
        for (Object object : objects) {
            requireNonNull(object);
        }
    }

    public static <T> T requireNonNullWithMessage(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgumentWithMessage(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
