/*
 * Chooses the current skin and serves the resources it stands for. loadSkin switches the
 * identifier, opening a theme apk when the identifier is a path, and then notifies the registered
 * observers and the window views. Those re-apply the attributes that SkinViewHelperImpl stored on
 * views through SkinAttr.apply, which asks getColor, getColorStateList or getDrawable for the
 * current skin's version of each id. One shared instance holds the state, and init must run before
 * a theme apk can load.
 */
package skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import org.solvetra.qskinloader.ISkinActivity;
import org.solvetra.qskinloader.ISkinManager;
import org.solvetra.qskinloader.base.observable.INotifyUpdate;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

import observable.ObserverList;

/**
 * Holds the current skin. A skin is "default" (the app's own resources), a suffix such as
 * "_night" (a resource named {@code x_dmodel} is replaced by {@code x_night} of the same type when
 * one exists), or the path of a resource apk (a theme: a resource is replaced by the one of the
 * same type and name in that apk).
 */
public class SkinManagerImpl implements ISkinManager {

    /**
     * When skinIdentifier equals this, resolve does no lookup at all.
     */
    public static final String DEFAULT_SKIN = "default";
    /**
     * Day resources may carry this suffix; resolve strips it before appending the night suffix.
     */
    public static final String DAY_SUFFIX = "_dmodel";
    public static final String EVENT_SKIN_CHANGED = "skin_changed";

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object.
     */
    private static volatile SkinManagerImpl instance;

    public Context appContext;
    /**
     * Changed only by a successful loadSkin; a failed theme load leaves the previous skin in
     * place.
     */
    public String skinIdentifier = DEFAULT_SKIN;
    /** Resources and package of a loaded theme apk; null when no theme is loaded. */
    public Resources themeResources;
    /**
     * Package name passed to getIdentifier when looking up names inside the theme apk.
     */
    public String themePackage;

    private final ObserverList<ISkinActivity> observers = new ObserverList<>();

    public static SkinManagerImpl getInstance() {
        if (instance == null) {
            synchronized (SkinManagerImpl.class) {
                if (instance == null) {
                    instance = new SkinManagerImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context) {
        // Keeps the application context when there is one, so the singleton holds no activity.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public boolean isDefaultSkin() {
        return DEFAULT_SKIN.equals(skinIdentifier);
    }

    @Override
    public String getCurrentSkinIdentifier() {
        return skinIdentifier;
    }

    @Override
    public void loadSkin(String identifier, ILoadSkinListener listener) {
        // Null or empty falls back to the default skin.
        if (TextUtils.isEmpty(identifier)) {
            identifier = DEFAULT_SKIN;
        }
        if (listener != null) {
            listener.onLoadStart(identifier);
        }
        // A default or suffix skin drops any loaded theme. Anything else is taken as a file path,
        // and a failed load reports onLoadFail and returns before any state or observer changes.
        if (DEFAULT_SKIN.equals(identifier) || identifier.startsWith("_")) {
            themeResources = null;
            themePackage = null;
        } else if (!loadTheme(identifier)) {
            if (listener != null) {
                listener.onLoadFail(identifier);
            }
            return;
        }
        // Set before notifying, so observers reading getCurrentSkinIdentifier already see the new
        // skin; the listener hears of success only after every view has been re-skinned.
        skinIdentifier = identifier;
        notifySkinChanged();
        if (listener != null) {
            listener.onLoadSuccess(identifier);
        }
    }

    @Override
    public void restoreDefault(ILoadSkinListener listener) {
        loadSkin(DEFAULT_SKIN, listener);
    }

    /** Opens the theme apk at path; false when it is missing or cannot be read. */
    private boolean loadTheme(String path) {
        // Fails when init has not run yet or when the path is not a regular file.
        if (appContext == null || !new File(path).isFile()) {
            return false;
        }
        try {
            PackageInfo info = appContext.getPackageManager().getPackageArchiveInfo(path, 0);
            if (info == null) {
                return false;
            }
            // Builds an AssetManager over the apk through the addAssetPath method, looked up and
            // called by reflection.
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, path);
            Resources base = appContext.getResources();
            // Uses the app's display metrics and configuration, so theme dimensions and qualifiers
            // match the device.
            themeResources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
            themePackage = info.packageName;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void notifySkinChanged() {
        observers.notifyUpdate(new INotifyUpdate<ISkinActivity>() {
            @Override
            public void notifyEvent(ISkinActivity observer, String event, Object... args) {
                // Observers that implement SkinChangeObserver get onSkinChanged; plain
                // ISkinActivity observers get handleSkinChange.
                if (observer instanceof SkinChangeObserver) {
                    ((SkinChangeObserver) observer).onSkinChanged();
                } else {
                    observer.handleSkinChange();
                }
            }
        }, EVENT_SKIN_CHANGED);
        // Dialogs and popups registered with the window view manager are re-skinned after the
        // activities.
        WindowViewManagerProvider.getInstance().applySkinForViews(true);
    }

    @Override
    public void addObserver(ISkinActivity observer) {
        observers.addObserver(observer);
    }

    @Override
    public void removeObserver(ISkinActivity observer) {
        observers.removeObserver(observer);
    }

    @Override
    public void notifyUpdate(INotifyUpdate<ISkinActivity> notifyUpdate, String event, Object... args) {
        observers.notifyUpdate(notifyUpdate, event, args);
    }

    @Override
    public void applySkin(View view, boolean applyChild) {
        if (view == null) {
            return;
        }
        // create is false, so views without stored attributes are passed over without gaining a
        // tag.
        Map<String, SkinAttr> attrs = SkinViewHelperImpl.getAttrs(view, false);
        if (attrs != null) {
            for (SkinAttr attr : attrs.values()) {
                attr.apply(view, this);
            }
        }
        // Each parent is applied before its children, depth first.
        if (applyChild && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applySkin(group.getChildAt(i), true);
            }
        }
    }

    // ---- resources of the current skin ----

    /**
     * The resources and id that stand for resId in the current skin: the night (suffix) resource
     * of the same type, the theme apk's resource of the same name, or resId itself.
     */
    private Object[] resolve(Context context, int resId) {
        Resources res = context.getResources();
        // Returns resId unchanged under the default skin, with no name lookup.
        if (isDefaultSkin()) {
            return new Object[]{res, resId};
        }
        try {
            String name = res.getResourceEntryName(resId);
            String type = res.getResourceTypeName(resId);
            // themeResources is non-null only while a theme path is the current skin, because
            // loadSkin clears it for default and suffix skins.
            if (themeResources != null) {
                int id = themeResources.getIdentifier(name, type, themePackage);
                if (id != 0) {
                    return new Object[]{themeResources, id};
                }
            } else if (skinIdentifier.startsWith("_")) {
                // With skin "_night", "bg_dmodel" becomes "bg_night" and "title" becomes
                // "title_night"; the type and package of the original are kept.
                String base = name.endsWith(DAY_SUFFIX) ? name.substring(0, name.length() - DAY_SUFFIX.length()) : name;
                int id = res.getIdentifier(base + skinIdentifier, type, res.getResourcePackageName(resId));
                // A zero id means the skinned resource does not exist, so the original resId is
                // used.
                if (id != 0) {
                    return new Object[]{res, id};
                }
            }
        } catch (Resources.NotFoundException e) {
            // not a named resource: keep it as it is
        }
        return new Object[]{res, resId};
    }

    public int getColor(Context context, int resId) {
        Object[] r = resolve(context, resId);
        // When resolve kept the context's own Resources, ContextCompat reads the resource with
        // that context; otherwise the theme apk's Resources are read directly.
        if (r[0] == context.getResources()) {
            return ContextCompat.getColor(context, (Integer) r[1]);
        }
        return ((Resources) r[0]).getColor((Integer) r[1]);
    }

    public ColorStateList getColorStateList(Context context, int resId) {
        Object[] r = resolve(context, resId);
        try {
            if (r[0] == context.getResources()) {
                return ContextCompat.getColorStateList(context, (Integer) r[1]);
            }
            return ((Resources) r[0]).getColorStateList((Integer) r[1]);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public Drawable getDrawable(Context context, int resId) {
        Object[] r = resolve(context, resId);
        if (r[0] == context.getResources()) {
            return ContextCompat.getDrawable(context, (Integer) r[1]);
        }
        return ((Resources) r[0]).getDrawable((Integer) r[1]);
    }

    /** An observer that wants more than handleSkinChange (the activity handler re-applies views). */
    public interface SkinChangeObserver {
        /**
         * Called in place of handleSkinChange when a skin switch is broadcast.
         */
        void onSkinChanged();
    }
}
