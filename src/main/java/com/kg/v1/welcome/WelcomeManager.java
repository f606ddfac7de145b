package com.kg.v1.welcome;

import app.prefs3.AppPreferences;

/**
 * The start-up welcome (splash) flow. A page opened straight from the toolbar skips the splash;
 * finishWelcome records that the welcome step is over for this start, at this time.
 */
public class WelcomeManager {

    static final String KEY_WELCOME_FINISHED = "welcome_finished_time";

    private static final WelcomeManager INSTANCE = new WelcomeManager();

    public static WelcomeManager getInstance() {
        return INSTANCE;
    }

    public void finishWelcome() {
        AppPreferences.getInstance().putLong(KEY_WELCOME_FINISHED, System.currentTimeMillis());
    }
}
