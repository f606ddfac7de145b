/*
 * Wraps one private SharedPreferences file behind a lazily created single instance, reached only
 * through Companion.getInstance(). Each getter reads one key with a fixed default, and each setter
 * writes one key with its own apply(). Because of that, a new value is visible to later reads at
 * once, while the disk write happens in the background.
 */
package com.bravitro.good.step.model;

import android.content.Context;
import android.content.SharedPreferences;

import app.AppContext;

/**
 * The step detector's saved state (file "step_sensor"): the day counted, the count, the sensor offset,
 * the reset and shutdown flags, and the raw counter and uptime at the last reading.
 */
public final class PreferencesHelper {

    /**
     * The Companion holds the one shared instance that every caller uses.
     */
    public static final Companion Companion = new Companion();

    private static PreferencesHelper instance;

    private final SharedPreferences sp;

    private PreferencesHelper(Context context) {
        sp = context.getSharedPreferences("step_sensor", Context.MODE_PRIVATE);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The method is synchronized so that two first calls from different threads cannot build
         * two helpers. It needs AppContext to have its global context before the first call.
         */
        public synchronized PreferencesHelper getInstance() {
            if (instance == null) {
                instance = new PreferencesHelper(AppContext.getGlobalContext());
            }
            return instance;
        }
    }

    public String getTodayDate() {
        // An empty string means no day has been saved yet.
        return sp.getString("today_date", "");
    }

    public void setTodayDate(String date) {
        sp.edit().putString("today_date", date).apply();
    }

    public long getCurrentStep() {
        return sp.getLong("current_step", 0L);
    }

    public void setCurrentStep(long step) {
        sp.edit().putLong("current_step", step).apply();
    }

    public boolean isCleanStep() {
        // With nothing saved, this reads true, so a fresh install starts with the clean flag
        // already set.
        return sp.getBoolean("clean_step", true);
    }

    public void setCleanStep(boolean clean) {
        sp.edit().putBoolean("clean_step", clean).apply();
    }

    public float getOffsetStep() {
        return sp.getFloat("offset_step", 0f);
    }

    public void setOffsetStep(float offset) {
        sp.edit().putFloat("offset_step", offset).apply();
    }

    /**
     * With nothing saved, the shutdown flag reads false.
     */
    public boolean isShutdown() {
        return sp.getBoolean("shutdown", false);
    }

    public void setShutdown(boolean shutdown) {
        // Setters that are called one after another make separate edits, so a reader can briefly
        // see one key updated and the next not yet.
        sp.edit().putBoolean("shutdown", shutdown).apply();
    }

    public long getElapsedRealtime() {
        return sp.getLong("elapsed_realtime", 0L);
    }

    public void setElapsedRealtime(long elapsedRealtime) {
        sp.edit().putLong("elapsed_realtime", elapsedRealtime).apply();
    }

    public int getCounterStep() {
        return sp.getInt("counter_step", 0);
    }

    public void setCounterStep(int counterStep) {
        sp.edit().putInt("counter_step", counterStep).apply();
    }
}
