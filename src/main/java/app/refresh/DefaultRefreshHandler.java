package app.refresh;

import android.view.View;

import com.kg.v1.view.pull_refresh.PtrFrameLayout;
import com.kg.v1.view.pull_refresh.PtrHandler;

/** A pull may refresh only while the content is scrolled to its top; the page says what a refresh does. */
public abstract class DefaultRefreshHandler implements PtrHandler {

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return !content.canScrollVertically(-1);
    }
}
