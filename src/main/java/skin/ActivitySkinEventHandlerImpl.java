package skin;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import org.solvetra.qskinloader.IActivitySkinEventHandler;
import org.solvetra.qskinloader.ISkinActivity;

/**
 * Follows one activity: applies the current skin to its views once they are created, and on every
 * skin switch (at once, or at the next resume when the activity does not switch immediately), then
 * tells the activity through handleSkinChange.
 */
public class ActivitySkinEventHandlerImpl implements IActivitySkinEventHandler {

    public boolean switchSkinImmediately = true;
    public boolean supportSkinChange = true;
    public int windowBackgroundResource;
    public boolean needDelegateViewCreate;

    public Activity activity;
    public boolean resumed;
    public boolean pendingSkinChange;
    /** Skin the views were last drawn with; a resume with another skin re-applies. */
    public String appliedSkin;

    private final Observer observer = new Observer();

    @Override
    public IActivitySkinEventHandler setSwitchSkinImmediately(boolean immediately) {
        this.switchSkinImmediately = immediately;
        return this;
    }

    @Override
    public IActivitySkinEventHandler setSupportSkinChange(boolean support) {
        this.supportSkinChange = support;
        return this;
    }

    @Override
    public IActivitySkinEventHandler setWindowBackgroundResource(int resId) {
        this.windowBackgroundResource = resId;
        return this;
    }

    @Override
    public IActivitySkinEventHandler setNeedDelegateViewCreate(boolean need) {
        this.needDelegateViewCreate = need;
        return this;
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        SkinManagerImpl.getInstance().init(activity);
        if (supportSkinChange) {
            SkinManagerImpl.getInstance().addObserver(observer);
        }
    }

    @Override
    public void onStart() {
        // nothing to do: a switch made while stopped is applied at the next resume
    }

    @Override
    public void onViewCreated() {
        applySkin();
    }

    @Override
    public void onResume() {
        resumed = true;
        if (pendingSkinChange) {
            pendingSkinChange = false;
            applySkinChange();
        }
    }

    @Override
    public void onPause() {
        resumed = false;
    }

    @Override
    public void onStop() {
        // nothing to do: onPause already marked the activity as not shown
    }

    @Override
    public void onDestroy() {
        SkinManagerImpl.getInstance().removeObserver(observer);
        activity = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus && activity != null
                && !SkinManagerImpl.getInstance().getCurrentSkinIdentifier().equals(appliedSkin)) {
            applySkinChange();
        }
    }

    /** Applies the current skin to the window background and the whole view tree. */
    public void applySkin() {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        if (windowBackgroundResource > 0) {
            window.setBackgroundDrawable(SkinManagerImpl.getInstance().getDrawable(activity, windowBackgroundResource));
        }
        View decor = window.getDecorView();
        SkinManagerImpl.getInstance().applySkin(decor, true);
        appliedSkin = SkinManagerImpl.getInstance().getCurrentSkinIdentifier();
    }

    private void applySkinChange() {
        applySkin();
        if (activity instanceof ISkinActivity) {
            ((ISkinActivity) activity).handleSkinChange();
        }
    }

    private class Observer implements ISkinActivity, SkinManagerImpl.SkinChangeObserver {
        @Override
        public boolean isSwitchSkinImmediately() {
            return switchSkinImmediately;
        }

        @Override
        public boolean isSupportSkinChange() {
            return supportSkinChange;
        }

        @Override
        public void handleSkinChange() {
            onSkinChanged();
        }

        @Override
        public void onSkinChanged() {
            if (activity == null) {
                return;
            }
            if (switchSkinImmediately || resumed) {
                applySkinChange();
            } else {
                pendingSkinChange = true;
            }
        }
    }
}
