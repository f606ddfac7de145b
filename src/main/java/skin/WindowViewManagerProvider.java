package skin;

import android.view.View;

import org.solvetra.qskinloader.IWindowViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Views that live outside an activity's content (dialogs, popup windows): they are registered while
 * shown, and every skin switch applies the new skin to them too.
 */
public class WindowViewManagerProvider implements IWindowViewManager {

    private static volatile WindowViewManagerProvider instance;

    private final List<View> windowViews = new ArrayList<>();

    public static WindowViewManagerProvider getInstance() {
        if (instance == null) {
            synchronized (WindowViewManagerProvider.class) {
                if (instance == null) {
                    instance = new WindowViewManagerProvider();
                }
            }
        }
        return instance;
    }

    @Override
    public IWindowViewManager addWindowView(View view) {
        if (view != null && !windowViews.contains(view)) {
            windowViews.add(view);
        }
        return this;
    }

    @Override
    public IWindowViewManager removeWindowView(View view) {
        windowViews.remove(view);
        return this;
    }

    @Override
    public void applySkinForViews(boolean applyChild) {
        for (View view : new ArrayList<>(windowViews)) {
            SkinManagerImpl.getInstance().applySkin(view, applyChild);
        }
    }
}
