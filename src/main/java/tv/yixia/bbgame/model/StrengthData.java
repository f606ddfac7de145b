package tv.yixia.bbgame.model;

/**
 * The user's strength (the energy a game round costs) and the price of a refill.
 */
public class StrengthData {

    public int strength;
    public int max_strength;
    public int price;
    public String notice;

    public int getStrength() {
        return strength;
    }

    public int getMax_strength() {
        return max_strength;
    }

    public int getPrice() {
        return price;
    }

    public String getNotice() {
        return notice;
    }
}
