package base;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.base.BaseListFragment;
import tv.yixia.bobo.R;

/**
 * A settings page: a title bar (back, title, a right-hand text button "title_more_txt" the page
 * may use) over the page's own layout. The page names its layout and title, and fills its views
 * in initView. The title bar is left out when any of the page's title-bar switches says no.
 */
public abstract class BaseSettingFragment extends BaseListFragment {

    public View rootView;
    public View titleBar;
    public TextView titleView;

    /** The page's layout; 0: none. */
    public int getLayoutId() {
        return getLayoutRes();
    }

    public int getLayoutRes() {
        return 0;
    }

    /** The title string; 0: no title. */
    public int getTitleResId() {
        return getTitleRes();
    }

    public int getTitleRes() {
        return 0;
    }

    public abstract void initView(View root);

    public boolean showTitleBar() {
        return true;
    }

    public boolean isTitleBarVisible() {
        return true;
    }

    public boolean needsTitleBar() {
        return true;
    }

    public boolean isNeedNavigation() {
        return true;
    }

    public boolean isHeaderShown() {
        return true;
    }

    /** The page covers the status bar. */
    public boolean isFullScreen() {
        return false;
    }

    /** Whether the host may close the page with a swipe. */
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /** The page's name in statistics. */
    public String getPageName() {
        return getClass().getSimpleName();
    }

    public String getPageId() {
        return getPageName();
    }

    public String getPageTag() {
        return getPageName();
    }

    /** An action the page's editor (e.g. a picture chooser) asks for; pages that offer one override it. */
    public void editorAction(int action) {
    }

    @Override
    public void handleMessageImpl(Message msg) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen() && getActivity() != null) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.base_setting_fragment, container, false);
            titleBar = rootView.findViewById(R.id.title_layout);
            titleView = (TextView) rootView.findViewById(R.id.title);
            boolean showTitle = showTitleBar() && isTitleBarVisible() && needsTitleBar()
                    && isNeedNavigation() && isHeaderShown();
            titleBar.setVisibility(showTitle ? View.VISIBLE : View.GONE);
            if (getTitleResId() > 0) {
                titleView.setText(getTitleResId());
            }
            rootView.findViewById(R.id.title_back_img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            });
            FrameLayout content = (FrameLayout) rootView.findViewById(R.id.base_setting_content);
            if (getLayoutId() != 0) {
                inflater.inflate(getLayoutId(), content, true);
            }
            initView(rootView);
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }
}
