/*
 * Keeps one McsOwner, built with a null argument in a static initializer and shared through
 * getInstance.
 */
package mcs;

public final class ServiceHolder {
    public static final McsOwner instance;

    public static McsOwner getInstance() {
        return instance;
    }

    static {
        instance = new McsOwner(null);
    }
}
