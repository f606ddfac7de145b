/*
 * Reports whether user shooting is enabled, read from BoboConfig and defaulting to false when the
 * key is unset.
 */
package app.account;

import app.prefs.BoboConfig;

public class ShootSwitch {

	private static final String USER_SHOOT_SWITCH = "bb_user_shoot_switch";

	public static boolean isUserShootEnabled() {
		return BoboConfig.getInstance().getBoolean(USER_SHOOT_SWITCH, false);
	}
}
