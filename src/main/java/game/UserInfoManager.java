/*
 * A singleton holding the current user's data, created through the holder class on first access.
 * The strength config, open id and VIP level are read from that data. They fall back to null, null
 * and 0 when no user is set, which lets callers such as StrengthTimer check for a missing user.
 */
package game;

import tv.yixia.bbgame.model.StrengthConfig;
import tv.yixia.bbgame.model.UserData;

public class UserInfoManager {
    private UserData userData;

    private static class UserInfoManagerHolder {
        private static UserInfoManager INSTANCE = new UserInfoManager();

        private UserInfoManagerHolder() {
        }

        public static UserInfoManager getInstance() {
            return INSTANCE;
        }
    }

    private UserInfoManager() {
    }

    public static UserInfoManager getInstance() {
        return UserInfoManagerHolder.getInstance();
    }

    public void setUserData(UserData userData) {
        this.userData = userData;
    }

    public void clearUserData() {
        this.userData = null;
    }

    public UserData getUserData() {
        return this.userData;
    }

    public StrengthConfig getStrengthConfig() {
        if (this.userData != null) {
            return this.userData.getStrength_config();
        }
        return null;
    }

    public String getOpenId() {
        if (this.userData != null) {
            return this.userData.getOpen_id();
        }
        return null;
    }

    public int getVipLevel() {
        if (this.userData != null) {
            return this.userData.getVip_level();
        }
        return 0;
    }
}
