/*
 * Holds a user's level with current experience and the experience needed for the next level.
 */
package tv.yixia.bbgame.model;

public class UserLevelData {


    public int level;

    public long experience;

    public long next_level_experience;

    public long getExperience() {
        return experience;
    }

    public int getLevel() {
        return level;
    }

    public long getNext_level_experience() {
        return next_level_experience;
    }

    @Override
    public String toString() {
        // Prints all three fields, e.g. "UserLevelData{level=3, experience=120,
        // next_level_experience=200}".
        return "UserLevelData{" +
                "level=" + level +
                ", experience=" + experience +
                ", next_level_experience=" + next_level_experience +
                '}';
    }
}
