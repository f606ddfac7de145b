package player2;

/**
 * Player-wide state shared by the player's parts: while the user keeps the player's orientation
 * locked, the gravity detector does not turn the player.
 */
public class PlayerConfig {

    public static volatile boolean lockOrientation = false;
}
