/*
 * Holds the current step of the adolescent-mode password flow as an int. For that step it gives
 * the Chinese title, the description, the button label and whether the input is visible. @IntDef
 * marks the seven constants as the allowed values for annotated parameters and fields, a check
 * done at build time only. Any other int falls to the default branches, where the title and button
 * label come from the nullable fallback fields.
 */
package app.user.adolescent;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AdolescentPasswordState {
    @IntDef({STATE_SETUP, STATE_DISABLE, STATE_MODIFY, STATE_INPUT_NEW, STATE_CONFIRM, STATE_ENABLE, STATE_FORGOT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface StateDef {
    }

    /**
     * Bundle key under which the fragment reads the new password from its arguments.
     */
    public static final String NEW_PASSWORD_KEY = "adolescent_mode_new_password_key";

    /**
     * These values double as the "business_type" fragment argument.
     */
    public static final int STATE_SETUP = 0;    // 初次设置密码
    public static final int STATE_DISABLE = 1;  // 关闭青少年模式
    public static final int STATE_MODIFY = 2;   // 验证密码，走修改密码流程
    public static final int STATE_INPUT_NEW = 3;    // 设置新密码
    public static final int STATE_CONFIRM = 4;      // 确认新密码
    public static final int STATE_ENABLE = 5;       // 开启青少年模式
    public static final int STATE_FORGOT = 6;       // 忘记密码，输入验证码

    /**
     * A mutable static shared by all instances; neither constructor reads it.
     */
    public static int sDefaultState = STATE_SETUP;

    /**
     * A new field holds 0, which equals STATE_SETUP, so the no-argument constructor starts at the
     * setup step.
     */
    @StateDef
    public int state;

    @Nullable
    public String fallbackTitle;

    @Nullable
    public String fallbackButtonText;

    public AdolescentPasswordState() {
    }

    /**
     * Not annotated, so any int is accepted here; values outside 0–6 make the getters use their
     * defaults.
     */
    public AdolescentPasswordState(int defaultState) {
        state = defaultState;
    }

    public void setState(@StateDef int state) {
        this.state = state;
    }

    public String getTitle() {
        switch (state) {
            case STATE_DISABLE:
                return "关闭青少年模式";
            case STATE_ENABLE:
                return "开启青少年模式";
            case STATE_SETUP:
                return "设置密码";
            case STATE_INPUT_NEW:
                return "输入新密码";
            case STATE_MODIFY:
                return "修改密码";
            case STATE_CONFIRM:
                return "确认密码";
            case STATE_FORGOT:
                return "忘记密码";
            default:
                // fallbackTitle may be null, so an unknown state can give a null title.
                return fallbackTitle;
        }
    }

    /**
     * True only for the disable, modify and enable steps; every other state, unknown ones
     * included, gives false.
     */
    public boolean isInputVisible() {
        switch (state) {
            case STATE_DISABLE:
            case STATE_MODIFY:
            case STATE_ENABLE:
                return true;
            default:
                return false;
        }
    }

    public String getDescription() {
        switch (state) {
            case STATE_SETUP:
                return "启动青少年模式，需要先设置独立密码";
            case STATE_DISABLE:
            case STATE_ENABLE:
                return "请输入密码";
            case STATE_INPUT_NEW:
                // Same empty result as the default branch.
                return "";
            case STATE_MODIFY:
                return "输入当前密码";
            case STATE_CONFIRM:
                return "再次输入上一步设置的密码";
            case STATE_FORGOT:
                return "正确输入此账号绑定的手机号验证码，即可重新设置密码。";
            default:
                return "";
        }
    }

    /**
     * "下一步" (next) for steps that lead to another step; "确定" (confirm) for disable, enable and
     * confirm; fallbackButtonText, which may be null, for any other state.
     */
    public String getButtonLabel() {
        switch (state) {
            case STATE_SETUP:
            case STATE_INPUT_NEW:
            case STATE_MODIFY:
            case STATE_FORGOT:
                return "下一步";
            case STATE_DISABLE:
            case STATE_ENABLE:
            case STATE_CONFIRM:
                return "确定";
            default:
                return fallbackButtonText;
        }
    }

    public int getState() {
        return state;
    }
}
