package video.yixia.tv.bbuser.base;

import com.mirovex.base.BaseFragmentActivity;

/**
 * The account screens' activity: the app's skin-aware activity with its loading dialog
 * (showLoadingDialog / dismissDialog).
 */
public abstract class UserBaseActivity extends BaseFragmentActivity {
}
