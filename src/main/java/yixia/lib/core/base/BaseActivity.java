package yixia.lib.core.base;

import android.os.Bundle;

import com.mirovex.base.BaseBusinessActivity;

/**
 * An activity that shows the layout it names (getLayoutResId) as soon as it is created, so a
 * subclass's onCreate finds its views after super.onCreate.
 */
public abstract class BaseActivity extends BaseBusinessActivity {

    public abstract int getLayoutResId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResId();
        if (layout != 0) {
            setContentView(layout);
        }
    }
}
