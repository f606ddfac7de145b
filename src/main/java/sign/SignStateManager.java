package sign;

import android.app.Activity;
import android.text.format.DateUtils;

import api.ServerResult;
import app.api2.WebUrls;
import com.kg.v1.model.BbUserDailySignBean;
import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;

/**
 * Today's daily check-in as the me tab and the task tab show it: the sign bean last fetched from the
 * user centre (its signText.status: 0 none yet, 1 a task to do, 2 checked in). A bean belongs to
 * the day it was stored; refresh drops one from an earlier day. One shared manager (Holder /
 * Companion both hand it out).
 */
public final class SignStateManager {

    public static final String TAG_FETCH = "SignStateManager_fetchSignBean";

    public static final class Holder {
        private static final SignStateManager INSTANCE = new SignStateManager();

        public static SignStateManager getInstance() {
            return INSTANCE;
        }
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public SignStateManager getInstance() {
            return Holder.getInstance();
        }
    }

    private BbUserDailySignBean signBean;
    private long storedAt;

    private SignStateManager() {
    }

    public synchronized BbUserDailySignBean getSignBean() {
        return signBean;
    }

    public synchronized void setSignBean(BbUserDailySignBean bean) {
        signBean = bean;
        storedAt = System.currentTimeMillis();
    }

    /** Stores the sign text of today's check-in (what the head renders) as today's bean. */
    public synchronized void setSignBean(BbUserDailySignBean.SignTextBean signText) {
        BbUserDailySignBean bean = new BbUserDailySignBean();
        bean.signText = signText;
        setSignBean(bean);
    }

    /** A bean stored on an earlier day no longer tells today's state. */
    public synchronized void refresh() {
        if (signBean != null && !DateUtils.isToday(storedAt)) {
            signBean = null;
        }
    }

    /** True once today's check-in is done. */
    public synchronized boolean hasCheckedIn() {
        refresh();
        return signBean != null && signBean.signText != null && signBean.signText.status == 2;
    }

    /** Asks the user centre for today's check-in; the caller stores the bean it gets (setSignBean). */
    public void fetchSignBean(Activity activity, JavaBeanCallback<ServerResult<BbUserDailySignBean>> callback) {
        NetGo.cancel(TAG_FETCH, 0);
        NetGo.post(WebUrls.TaskApiPaths.userCenterSignin)
                .tag(TAG_FETCH)
                .requestType(0)
                .enqueue(callback);
    }

    /** The view that asked goes away: a fetch still on its way is dropped. */
    public void release() {
        NetGo.cancel(TAG_FETCH, 0);
    }
}
