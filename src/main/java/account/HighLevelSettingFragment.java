/*
 * A settings screen with a logout button. A click opens a page through ShareManager, taking its
 * address from a config entry or, when that entry is empty, from a built-in test or release
 * address chosen by the debug environment. The remaining overrides give the base fragment its
 * layout, title and screen mode. A lazily filled view-by-id cache is cleared when the view is
 * destroyed.
 */
package account;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.util.HashMap;

import annotation.NonNull;

import debugconfig.DebugConfig;

import app.login.ShareManager;
import app.prefs.BoboConfig;

import base.BaseSettingFragment;

import video.yixia.tv.bbuser.R;

public final class HighLevelSettingFragment extends BaseSettingFragment implements View.OnClickListener {

    /**
     * Maps view ids to views for _$_findCachedViewById, and is created on the first lookup.
     */
    public HashMap viewCache;

    @Override
    public int getLayoutId() {
        return R.layout.bb_high_level_setting;
    }

    @Override
    public int getTitleResId() {
        return R.string.kg_high_level_setting;
    }


    @Override
    public boolean needsTitleBar() {
        return true;
    }

    @Override
    public void initView(@NonNull View view) {
        view.findViewById(R.id.logout_btn).setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onClick(@NonNull View v) {
        if (v.getId() == R.id.logout_btn) {
            String logoutUrl = BoboConfig.getInstance().getString("bobo.user.logout.config", null);
            // A null or empty config value falls back to a fixed address, and the test-environment
            // flag picks which one.
            if (TextUtils.isEmpty(logoutUrl)) {
                if (DebugConfig.isTestEnvironment()) {
                    logoutUrl = "http://203.0.113.10:8888/account/logout/index.html";
                } else {
                    logoutUrl = "https://s2.app.example/app/help/rule/phone.html";
                }
            }

            if (logoutUrl != null) {
                ShareManager.getInstance().openPage((Activity) getContext(), logoutUrl, null);
            }
        }

    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Returns null while the fragment has no view; a lookup that finds nothing stores null, which
     * reads as a miss and is searched again next time.
     */
    public View _$_findCachedViewById(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            viewCache.put(i, view);
        }
        return view;
    }
}
