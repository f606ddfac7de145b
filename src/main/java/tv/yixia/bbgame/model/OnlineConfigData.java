/*
 * Holds two int config values, condition and experience. toString prints both, for example
 * OnlineConfigData{condition=3, experience=10}.
 */
package tv.yixia.bbgame.model;

public class OnlineConfigData {

    public int condition;

    public int experience;

    public int getCondition() {
        return condition;
    }

    public int getExperience() {
        return experience;
    }

    @Override
    public String toString() {
        return "OnlineConfigData{" +
                "condition=" + condition +
                ", experience=" + experience +
                '}';
    }
}
