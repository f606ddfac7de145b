/*
 * Singleton bridge that passes login, share, statistics and business calls between a plugin and
 * its host. The host registers its implementations once through bindHostImpl, and the plugin
 * registers its login receiver through init(ILogin). Each interface method then delegates to
 * whichever of those fields applies. Calls that need the host, such as logout, requestLogin, share
 * and sendEvent, use the host fields, while login, onLogin and onLogout use the plugin login
 * field. Until a field is set, a call either does nothing (often logging a warning) or returns a
 * fixed default.
 */
package tv.yixia.bobo.plugin.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.Map;

import tv.yixia.base.plugin.impl.kk.IBoBoPush;
import tv.yixia.base.plugin.impl.kk.ILogin;
import tv.yixia.base.plugin.impl.kk.IPluginBusiness;
import tv.yixia.base.plugin.impl.kk.IPluginBusinessHostImpl;
import tv.yixia.base.plugin.impl.kk.IShare;
import tv.yixia.base.plugin.impl.kk.IStatistics;
import tv.yixia.base.plugin.impl.kk.LocalMgsPush;
import tv.yixia.base.plugin.impl.kk.ShareBean;
import tv.yixia.bobo.plugin.foundation.User;

@Deprecated
public class PluginAnswerLiveCooperation implements ILogin, IShare, IStatistics, IPluginBusiness, IBoBoPush {

    public static final String TAG = "PluginAnswerLive";
    /**
     * Host-side login implementation; logout and requestLogin are forwarded to it.
     */
    public ILogin iHostLoginImpl;
    /**
     * Plugin-side login implementation set by init(ILogin); login, onLogin and onLogout are
     * forwarded to it.
     */
    public ILogin iPluginLoginImpl;
    public IStatistics iHostStatisticsImpl;
    public IShare iHostShareImpl;
    /**
     * Host business implementation behind every IPluginBusiness and IBoBoPush method here; while
     * it is null, those methods return the default coded in each one.
     */
    public IPluginBusinessHostImpl iIPluginBusinessHostImpl;

    public static class SingleHolder {
        /**
         * Created when SingleHolder is first accessed, so JVM class initialization makes the first
         * creation lazy and thread-safe without a lock.
         */
        public static PluginAnswerLiveCooperation instance = new PluginAnswerLiveCooperation();
    }

    private PluginAnswerLiveCooperation() {}

    public static PluginAnswerLiveCooperation getInstance() {
        // The holder has already created instance, so this locked null check only builds a second
        // object if instance has been set to null, which the public non-final field allows.
        if (SingleHolder.instance == null) {
            synchronized (PluginAnswerLiveCooperation.class) {
                if (SingleHolder.instance == null) {
                    SingleHolder.instance = new PluginAnswerLiveCooperation();
                }
            }
        }
        return SingleHolder.instance;
    }

    @Override
    public boolean areNotificationsEnabled(Context context) {
        if (iIPluginBusinessHostImpl != null) {
            return iIPluginBusinessHostImpl.areNotificationsEnabled(context);
        }
        // With no host bound, notifications are reported as enabled.
        return true;
    }

    /**
     * Replaces all four host fields at once; passing null for one clears it, so its calls fall
     * back to their defaults.
     */
    public void bindHostImpl(ILogin iHostLoginImpl, IShare iHostShareImpl, IStatistics iHostStatistics,
            IPluginBusinessHostImpl business) {
        this.iHostLoginImpl = iHostLoginImpl;
        this.iHostShareImpl = iHostShareImpl;
        this.iHostStatisticsImpl = iHostStatistics;
        this.iIPluginBusinessHostImpl = business;
        Log.w(TAG, "bindHostImpl init : " + this.hashCode());
    }

    @Override
    public boolean checkIsAlreadySetLocalPush() {
        if (iIPluginBusinessHostImpl != null) {
            return iIPluginBusinessHostImpl.checkIsAlreadySetLocalPush();
        }
        return false;
    }

    @Override
    public Bundle generalChannel(int what, Bundle data) {
        if (iIPluginBusinessHostImpl != null) {
            return iIPluginBusinessHostImpl.generalChannel(what, data);
        }
        // Without a host, the input bundle is returned unchanged rather than null.
        return data;
    }

    @Override
    public void init(ILogin iImpl) {
        this.iPluginLoginImpl = iImpl;
    }

    @Override
    @Deprecated
    public void init(IStatistics iImpl) {
        // These overloads store nothing; statistics and share calls use the host fields set by
        // bindHostImpl.
        Log.e(TAG, "no implement for this function");
    }

    @Override
    @Deprecated
    public void init(IShare iImpl) {
        Log.e(TAG, "no implement for this function");
    }

    @Override
    public boolean isEngineerMode() {
        if (iIPluginBusinessHostImpl != null) {
            return iIPluginBusinessHostImpl.isEngineerMode();
        }
        return false;
    }

    @Override
    public boolean isTestEnvStatusOn() {
        if (iIPluginBusinessHostImpl != null) {
            return iIPluginBusinessHostImpl.isTestEnvStatusOn();
        }
        return false;
    }

    @Override
    public void login(int reason) {
        Log.e(TAG, "no implement for this function");
        // The call still reaches the plugin login implementation when one is set; otherwise only
        // the log line runs.
        if (iPluginLoginImpl != null) {
            iPluginLoginImpl.login(reason);
        }
    }

    @Override
    public void logout() {
        if (iHostLoginImpl != null) {
            iHostLoginImpl.logout();
        } else {
            Log.w(TAG, "iHostLoginImpl not init: logout");
        }
    }

    @Override
    public void onLogin(int reason, User user) {
        if (iPluginLoginImpl != null) {
            iPluginLoginImpl.onLogin(reason, user);
        } else {
            Log.w(TAG, "iPluginLoginImpl not init : onLogin");
        }
    }

    @Override
    public void onLogout() {
        if (iPluginLoginImpl != null) {
            iPluginLoginImpl.onLogout();
        } else {
            Log.w(TAG, "iPluginLoginImpl not init: onLogout");
        }
    }

    @Override
    public User requestCheckIsUserLogin() {
        if (iIPluginBusinessHostImpl != null) {
            return iIPluginBusinessHostImpl.requestCheckIsUserLogin();
        }
        // Null is returned when no host is bound.
        return null;
    }

    @Override
    public void requestLogin(Activity target, int type) {
        if (iHostLoginImpl != null) {
            iHostLoginImpl.requestLogin(target, type);
        } else {
            Log.w(TAG, "iHostLoginImpl not init: requestLogin");
        }
    }

    @Override
    public void requestNotificationPermission(Activity activity) {
        if (iIPluginBusinessHostImpl != null) {
            iIPluginBusinessHostImpl.requestNotificationPermission(activity);
        }
    }

    @Override
    public void requestOpenRedPacketPage(Activity target) {
        if (iIPluginBusinessHostImpl != null) {
            iIPluginBusinessHostImpl.requestOpenRedPacketPage(target);
        }
    }

    @Override
    public String requestUuid() {
        if (iIPluginBusinessHostImpl != null) {
            return iIPluginBusinessHostImpl.requestUuid();
        }
        // Returns an empty string, not null, when no host is bound.
        return "";
    }

    @Override
    public void sendEvent(int pageId, String id, Map<String, String> stringMap) {
        if (iHostStatisticsImpl != null) {
            iHostStatisticsImpl.sendEvent(pageId, id, stringMap);
        } else {
            Log.w(TAG, "iHostStatisticsImpl not init");
        }
    }

    @Override
    public void setLocalPush(Context context, List<LocalMgsPush> localPushList) {
        if (iIPluginBusinessHostImpl != null) {
            iIPluginBusinessHostImpl.setLocalPush(context, localPushList);
        }
    }


    @Override
    public void share(Activity activity, ShareBean shareBean) {
        if (iHostShareImpl != null) {
            iHostShareImpl.share(activity, shareBean);
        } else {
            Log.w(TAG, "iHostShareImpl not init");
        }
    }

    @Override
    public int simpleGeneralChannel(int what) {
        // Shorthand that sends arg1 = 0 and arg2 = null to the three-argument form.
        return simpleGeneralChannel(what, 0, null);
    }

    @Override
    public int simpleGeneralChannel(int what, int arg1, String arg2) {
        if (iIPluginBusinessHostImpl != null) {
            return iIPluginBusinessHostImpl.simpleGeneralChannel(what, arg1, arg2);
        }
        // 0 is the result whenever no host is bound.
        return 0;
    }
}
