package com.kg.v1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import java.io.Serializable;

import com.mirovex.base.BaseFragmentActivity;

import player.BackPressHandler;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 按页面编号打开的单 Fragment 页面。调用方给出页面编号 ("fragmentWho")，可带一个 Bundle 或一个
 * Serializable 附加参数 ("fragmentExtra")；页面编号也作为 "from" 放进 Fragment 的参数里
 * (订阅列表按它区分入口)。返回键先交给实现了 {@link BackPressHandler} 的 Fragment。
 */
public class SimpleFragmentActivity extends BaseFragmentActivity {

    public static final String FRAGMENT_TAG = "simple_fragment_tag";

    /** 页面编号 */
    public static final String EXTRA_FRAGMENT_WHO = "fragmentWho";

    /** 附加参数：Bundle 时并入 Fragment 参数，其它 Serializable 原样放在同名键下 */
    public static final String EXTRA_FRAGMENT_EXTRA = "fragmentExtra";

    /** 页面编号：下载管理 (外部以 download 参数进入主页时打开) */
    public static final int PAGE_DOWNLOAD = 12;
    /** 页面编号：已下载的安装包 */
    public static final int PAGE_DOWNLOAD_APK = 13;
    /** 页面编号：我的消息 */
    public static final int PAGE_MESSAGE = 19;
    /** 页面编号：创作中心的视频/频道数据 (参数 view_type) */
    public static final int PAGE_CREATE_CENTER_INFO = 27;
    /** 页面编号：任务中心 */
    public static final int PAGE_TASK_CENTER = 74508;
    /** 页面编号：订阅视频列表 (74513 为下载入口的订阅列表) */
    public static final int PAGE_SUBSCRIBE_LIST = 74512;
    public static final int PAGE_SUBSCRIBE_LIST_DOWNLOAD = 74513;
    /** 页面编号：我的审核中视频 */
    public static final int PAGE_USER_CHECK = 74514;
    /** 页面编号：视频订阅 (主页 tab 1) */
    public static final int PAGE_SUBSCRIBE = 74515;
    /** 页面编号：举报 (参数 params_sharebean；由分享入口的举报打开) */
    public static final int PAGE_REPORT = 74516;

    public static void startFragmentActivity(Context context, int who) {
        startFragmentActivity(context, who, null);
    }

    public static void startFragmentActivity(Context context, int who, Bundle extra) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra(EXTRA_FRAGMENT_WHO, who);
        if (extra != null) {
            intent.putExtra(EXTRA_FRAGMENT_EXTRA, extra);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        IntentUtils.safeStartActivity(context, intent);
    }

    /**
     * 页面编号对应的 Fragment 类名；未知编号为 null。按类名创建，页面所在模块不在时打不开而不影响其它页面。
     */
    public static String fragmentClassFor(int who) {
        switch (who) {
            case PAGE_DOWNLOAD:
                return pageClass("app.download", "DownloadManagerFragment");
            case PAGE_DOWNLOAD_APK:
                return pageClass("app.download", "DownApkFragment");
            case PAGE_MESSAGE:
                return pageClass("com.kg.v1.mine.message", "MessageListFragment");
            case PAGE_CREATE_CENTER_INFO:
                return pageClass("app.mine", "MineCreateCenterInfoFragment");
            case PAGE_TASK_CENTER:
                return pageClass("com.kg.v1.task", "TaskCenterFragment");
            case PAGE_SUBSCRIBE_LIST:
            case PAGE_SUBSCRIBE_LIST_DOWNLOAD:
                return pageClass("com.kg.v1.publish.view", "FragmentVideoSubscribeList");
            case PAGE_USER_CHECK:
                return pageClass("app.mine", "CheckDotVideoFragment");
            case PAGE_SUBSCRIBE:
                return pageClass("com.kg.v1.publish.view", "FragmentVideoSubscribe");
            case PAGE_REPORT:
                return pageClass("app.mine", "ReportFragment");
            default:
                return null;
        }
    }

    private static String pageClass(String packageName, String simpleName) {
        return packageName + "." + simpleName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        Intent intent = getIntent();
        int who = IntentUtils.getIntExtra(intent, EXTRA_FRAGMENT_WHO, -1);
        Fragment fragment = createFragment(who);
        if (fragment == null) {
            finish();
            return;
        }
        Bundle args = new Bundle();
        args.putInt("from", who);
        Serializable extra = intent == null ? null : intent.getSerializableExtra(EXTRA_FRAGMENT_EXTRA);
        Bundle bundleExtra = intent == null ? null : intent.getBundleExtra(EXTRA_FRAGMENT_EXTRA);
        if (bundleExtra != null) {
            args.putAll(bundleExtra);
        } else if (extra != null) {
            args.putSerializable(EXTRA_FRAGMENT_EXTRA, extra);
        }
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(android.R.id.content, fragment, FRAGMENT_TAG);
        transaction.commitAllowingStateLoss();
    }

    private Fragment createFragment(int who) {
        String name = fragmentClassFor(who);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            Object fragment = Class.forName(name).newInstance();
            return fragment instanceof Fragment ? (Fragment) fragment : null;
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        boolean handled = false;
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (fragment instanceof BackPressHandler) {
            handled = ((BackPressHandler) fragment).onBackPressed();
        }
        if (!handled) {
            try {
                super.onBackPressed();
            } catch (IllegalStateException ignore) {
            }
        }
    }
}
