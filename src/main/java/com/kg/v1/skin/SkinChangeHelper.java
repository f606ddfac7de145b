package com.kg.v1.skin;

import android.content.Context;

import org.solvetra.qskinloader.ISkinManager;
import org.solvetra.qskinloader.SkinManager;

import app.skin.SkinConstants;
import skin.SkinManagerImpl;

/**
 * Switches the app between its skins: the default (day) skin, the night skin (suffix "_night") and
 * a downloaded theme (a resource apk). The chosen skin is kept by SkinConfigHelper.
 */
public class SkinChangeHelper {

    private static volatile SkinChangeHelper instance;

    private boolean restored;

    public static SkinChangeHelper getInstance() {
        if (instance == null) {
            synchronized (SkinChangeHelper.class) {
                if (instance == null) {
                    instance = new SkinChangeHelper();
                }
            }
        }
        return instance;
    }

    private Context context() {
        return SkinManagerImpl.getInstance().appContext;
    }

    /** Loads the skin kept from the last run, once a context is known. */
    private void restore() {
        Context context = context();
        if (restored || context == null) {
            return;
        }
        restored = true;
        String identifier = SkinConfigHelper.getSkinIdentifier(context);
        if (!identifier.equals(SkinManager.getInstance().getCurrentSkinIdentifier())) {
            SkinManager.getInstance().loadSkin(identifier, null);
        }
    }

    private String current() {
        restore();
        return SkinManager.getInstance().getCurrentSkinIdentifier();
    }

    public boolean isDefaultMode() {
        return SkinConstants.DEFAULT_SKIN.equals(current());
    }

    public boolean isNightMode() {
        return SkinConstants.NIGHT_SUFFIX.equals(current());
    }

    public boolean isThemetMode() {
        return !isDefaultMode() && !isNightMode();
    }

    /** Day to night, and night (or a theme) back to day. */
    public void switchSkinMode(OnSkinChangeListener listener) {
        load(isDefaultMode() ? SkinConstants.NIGHT_SUFFIX : SkinConstants.DEFAULT_SKIN, listener);
    }

    /** Loads the theme apk at themePath. */
    public void switchThemeSkinMode(OnSkinChangeListener listener, String themePath) {
        load(themePath, listener);
    }

    private void load(String identifier, final OnSkinChangeListener listener) {
        restore();
        SkinManager.getInstance().loadSkin(identifier, new ISkinManager.ILoadSkinListener() {
            @Override
            public void onLoadStart(String id) {
            }

            @Override
            public void onLoadSuccess(String id) {
                Context context = context();
                if (context != null) {
                    SkinConfigHelper.setSkinIdentifier(context, id);
                }
                if (listener != null) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onLoadFail(String id) {
                if (listener != null) {
                    listener.onError();
                }
            }
        });
    }

    public interface OnSkinChangeListener {
        void onSuccess();

        void onError();
    }
}
