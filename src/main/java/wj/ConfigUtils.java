package wj;

import feature.FeatureSwitch;

/**
 * Switches the me tab's head reads: whether the user's invitation code is kept out of the head
 * line (in teen mode the invitation and its rewards are off, so the signature shows instead).
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    public static boolean isInvitationHidden() {
        return FeatureSwitch.isRestrictedMode();
    }
}
