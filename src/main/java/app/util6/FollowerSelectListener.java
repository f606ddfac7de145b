package app.util6;

import app.prefs3.AppContextProvider;

/**
 * Tells the game centre which app it works for: the app's identifier (its package name unless the
 * start code set another).
 */
public class FollowerSelectListener {

    private static final FollowerSelectListener INSTANCE = new FollowerSelectListener();

    public static FollowerSelectListener getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return AppContextProvider.appIdentifier;
    }
}
