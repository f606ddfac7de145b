package tv.yixia.bbgame.model;

import java.util.List;

/**
 * A prop (prize or prop card): what its page, the recharge page and the unlock list show of it,
 * and the two buttons of its page with the action each starts.
 */
public class PropData {

    /**
     * A button of the prop's page: its label and price, the action a click starts ("buy",
     * "upgrade", "share", "free-receive", "free-upgrade"), the share it starts, and the icons it
     * may show.
     */
    public static class ButtonEventData {
        public String label;
        public String price;
        public String action;
        public ShareData data;
        public boolean show_icons;
        public List<String> icons;

        public String getLabel() {
            return label;
        }

        public String getPrice() {
            return price;
        }

        public String getAction() {
            return action;
        }

        public ShareData getData() {
            return data;
        }

        public boolean isShow_icons() {
            return show_icons;
        }

        public List<String> getIcons() {
            return icons;
        }
    }

    public int id;
    public String title;
    public String brief;
    public String label;
    public String icon;
    public String price;
    public String scheme;
    public String description_url;
    public String expire_date;
    public boolean is_grey;
    public ButtonEventData button_red;
    public ButtonEventData button_blue;

    public String getTitle() {
        return title;
    }

    public String getBrief() {
        return brief;
    }

    public String getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getScheme() {
        return scheme;
    }

    public String getDescription_url() {
        return description_url;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public boolean is_grey() {
        return is_grey;
    }

    public ButtonEventData getButton_red() {
        return button_red;
    }

    public ButtonEventData getButton_blue() {
        return button_blue;
    }
}
