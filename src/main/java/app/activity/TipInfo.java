/*
 * Mutable holder for a tip's level, title, message, action text, type and duration, filled through
 * setters and read through getters.
 */
package app.activity;

import com.pelteno.view.Tips;

public class TipInfo {

    public int level;

    public String title;

    public String message;

    public String actionText;

    public Tips.TipType tipType;

    /**
     * Has no getter or setter, so it is read and written only as a public field.
     */
    public int duration;

    public void setLevel(int level) {
        this.level = level;
    }

    public String getTitle() {
        return title;
    }

    public int getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }

    public Tips.TipType getTipType() {
        return tipType;
    }

    public String getActionText() {
        return actionText;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setTipType(Tips.TipType tipType) {
        this.tipType = tipType;
    }


}
