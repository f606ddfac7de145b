/*
 * Holds a user's profile and game state: avatar, nickname, level, VIP level, coin balance,
 * strength with its limit settings, and the identity fields open_id, user_sig and app_id. Getters
 * return stored values as they are, except getInit_coins, which replaces null with "". isValid
 * treats a user as present only when open_id is non-empty.
 */
package tv.yixia.bbgame.model;

import android.text.TextUtils;

public class UserData {

    public String face_img;

    public int balance;

    public int strength;

    public int vip_level;

    public int level;

    public String nick_name;

    public String init_coins;

    public String open_id;

    public String user_sig;

    public String app_id;

    // 点数配置信息
    public StrengthConfig strength_config;

    /**
     * Kept separate from isValid, so nothing here ties this flag to whether open_id is set.
     */
    public boolean is_logged;

    public String getApp_id() {
        return app_id;
    }

    public int getBalance() {
        return balance;
    }

    public String getFace_img() {
        return face_img;
    }

    /**
     * Null becomes "", so callers can show or compare the value without a null check.
     */
    public String getInit_coins() {
        return init_coins == null ? "" : init_coins;
    }

    public int getLevel() {
        return level;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getOpen_id() {
        return open_id;
    }

    public int getStrength() {
        return strength;
    }

    public StrengthConfig getStrength_config() {
        return strength_config;
    }

    public String getUser_sig() {
        return user_sig;
    }

    public int getVip_level() {
        return vip_level;
    }

    /**
     * Adds one to strength in place, so 4 becomes 5; nothing here compares it against
     * strength_config.
     */
    public void increaseStrength() {
        strength++;
    }

    public boolean isIs_logged() {
        return is_logged;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(open_id);
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setFace_img(String face_img) {
        this.face_img = face_img;
    }

    public void setInit_coins(String init_coins) {
        this.init_coins = init_coins;
    }

    public void setIs_logged(boolean is_logged) {
        this.is_logged = is_logged;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public void setStrength_config(StrengthConfig strength_config) {
        this.strength_config = strength_config;
    }

    public void setUser_sig(String user_sig) {
        this.user_sig = user_sig;
    }

    public void setVip_level(int vip_level) {
        this.vip_level = vip_level;
    }
}
