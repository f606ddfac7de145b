/*
 * Exposes one compile-time int constant, iconResId, as a resource id.
 */
package mcs;

public final class ResourceIds {
    public static final int iconResId = 2130837504;
}
