/*
 * Carries the new on or off state of the teen-mode switch, and isEnabled, isOpen and isAdolesMode
 * all return that one enabled flag.
 */
package event;

/**
 * 青少年模式开关变化。
 */
public class AdolescentModeEvent {

    public final boolean enabled;

    public AdolescentModeEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOpen() {
        return enabled;
    }

    public boolean isAdolesMode() {
        return enabled;
    }
}
