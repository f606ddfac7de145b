package gamecenter;

/**
 * Gives the game centre the id it is working for (the cooperation answers with the app's id).
 */
public interface IdProvider {

    String getId();
}
