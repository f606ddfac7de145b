package tv.yixia.bbgame.model;

/**
 * A permanent prop of a game (chosen for the next round or not) with its level.
 */
public class PermanentPropModel implements Comparable<PermanentPropModel> {

    public int prop_id;
    public String name;
    public int level;
    public int version;
    public boolean choice;

    public int getPropId() {
        return prop_id;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public int getVersion() {
        return version;
    }

    public boolean isChoice() {
        return choice;
    }

    public void setChoice(boolean choice) {
        this.choice = choice;
    }

    /** The chosen prop first, then the higher levels. */
    @Override
    public int compareTo(PermanentPropModel other) {
        if (choice != other.choice) {
            return choice ? -1 : 1;
        }
        return other.level - level;
    }
}
