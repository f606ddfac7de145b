package tv.yixia.bbgame.model;

import java.util.List;

/**
 * The props a user may receive on the unlock-prop page: the title (with a %name% placeholder), the coins awarded, the button label and the props.
 */
public class ReceiveProp {

    public String title;
    public String name;
    public String sub_title;
    public String label;
    public int coins;
    public List<PropData> props;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getSub_title() {
        return sub_title;
    }

    public String getLabel() {
        return label;
    }

    public int getCoins() {
        return coins;
    }

    public List<PropData> getProps() {
        return props;
    }
}
