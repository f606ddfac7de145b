package tv.yixia.bb.readerkit.base;

import com.mirovex.base.BaseBusinessActivity;

/**
 * The novel reader's activities: the app's business activity (skin, statistics, worker handler).
 */
public class BaseActivity extends BaseBusinessActivity {
}
