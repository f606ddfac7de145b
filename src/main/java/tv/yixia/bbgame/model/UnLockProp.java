/*
 * Holds the text and user shown when unlocking a prop: title, brief, label, action text, a style
 * matching Style1 or Style2, and the current user.
 */
package tv.yixia.bbgame.model;

/**
 * 解锁道具数据
 */
public class UnLockProp {

    public static final String Style1 = "style1";

    public static final String Style2 = "style2";

    // 头部标题描述
    public String title;

    // 说明文本
    public String brief;

    // 当前用户信息
    public UserData user;

    public String label;

    // 确认操作文本
    public String action;

    public String style;

    public String getAction() {
        return action;
    }

    public String getBrief() {
        return brief;
    }

    public String getLabel() {
        return label;
    }

    public String getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public UserData getUser() {
        return user;
    }

    /**
     * Only the user is checked; title, action and the other strings may still be null.
     */
    public boolean isValid() {
        return user != null;
    }
}
