package com.yixia.base.account;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.base.util.DebugUtil;
import com.yixia.bean.user.POUser;
import com.yixia.bean.user.PoSinaWeibo;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The signed-in user: kept in the POUser table (one row) and in memory; listeners hear logins and
 * logouts.
 */
public class UserManager {

    public interface UserListener {
        void onUserLogin(POUser user);

        void onUserLogout();
    }

    /** Told when the signed-in user's details change (a bound phone or Weibo, an edited profile). */
    public interface UserInfoChangeListener {
        void onUserInfoChanged(POUser user);
    }

    private static final UserManager INSTANCE = new UserManager();

    private final List<UserListener> loginListeners = new CopyOnWriteArrayList<>();

    /** Screens that show the user's details; whoever changes them tells each one. */
    public final List<UserInfoChangeListener> listeners = new CopyOnWriteArrayList<>();

    private POUser user;

    /** The database the user was read from. */
    private CallbackDispatcher loadedFrom;

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private Dao<POUser, Long> userDao() throws SQLException {
        return DaoManager.createDao(CallbackDispatcher.getInstance().getConnectionSource(), POUser.class);
    }

    public synchronized POUser getUser() {
        if (loadedFrom != CallbackDispatcher.getInstance()) {
            loadedFrom = CallbackDispatcher.getInstance();
            user = null;
            try {
                List<POUser> users = userDao().queryForAll();
                user = users.isEmpty() ? null : users.get(0);
            } catch (SQLException e) {
                DebugUtil.logException(e);
            }
        }
        return user;
    }

    public boolean isLogin() {
        POUser current = getUser();
        return current != null && current.getToken() != null && !current.getToken().isEmpty();
    }

    /** The signed-in user's suid, null when no one is signed in. */
    public String getSuid() {
        POUser current = getUser();
        return current != null ? current.getSuid() : null;
    }

    public String getToken() {
        POUser current = getUser();
        return current != null ? current.getToken() : null;
    }

    /** Stores the user (with its Weibo binding) as the signed-in one and tells the listeners. */
    public synchronized void saveUser(POUser newUser) {
        try {
            if (newUser.getSinaWeibo() != null) {
                DaoManager.createDao(CallbackDispatcher.getInstance().getConnectionSource(), PoSinaWeibo.class)
                        .createOrUpdate(newUser.getSinaWeibo());
            }
            Dao<POUser, Long> dao = userDao();
            for (POUser old : dao.queryForAll()) {
                if (old != newUser) {
                    dao.delete(old);
                }
            }
            dao.createOrUpdate(newUser);
        } catch (SQLException e) {
            DebugUtil.logException(e);
        }
        user = newUser;
        loadedFrom = CallbackDispatcher.getInstance();
        for (UserListener listener : loginListeners) {
            listener.onUserLogin(newUser);
        }
    }

    /** Makes the user current in memory (after {@link #saveUser} stored it). */
    public synchronized void setCurrentUser(POUser current) {
        user = current;
        loadedFrom = CallbackDispatcher.getInstance();
    }

    public void addListener(UserListener listener) {
        if (!loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    public void removeListener(UserListener listener) {
        loginListeners.remove(listener);
    }

    public void addListener(UserInfoChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(UserInfoChangeListener listener) {
        listeners.remove(listener);
    }
}
