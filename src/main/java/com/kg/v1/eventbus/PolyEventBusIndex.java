/*
 * Static lookup table that EventBus can consult instead of scanning subscriber classes by
 * reflection. The static initializer builds one SimpleSubscriberInfo per subscriber class, listing
 * each handler's method name and event type, plus thread mode, priority and sticky flag where
 * given; putIndex stores them keyed by class, and getSubscriberInfo reads them back. The table is
 * complete once class initialization finishes. Instances hold no state of their own, so every
 * instance reads the same static map.
 */
package com.kg.v1.eventbus;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

/**
 * Implements the SubscriberInfoIndex contract; EventBus calls getSubscriberInfo with a subscriber
 * class while registering that subscriber.
 */
public class PolyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by subscriber class; the map is public and mutable, so putIndex can extend it after
     * the static block, and a second entry for the same class replaces the first.
     */
    public static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // Must be assigned before any putIndex call below, because putIndex writes into this map.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // EventBus matches each handler by name and event type against the declared methods of
        // MainActivity when it builds subscriptions, so renaming or retyping a handler without
        // updating its entry makes registration fail. The true argument is the
        // shouldCheckSuperclass flag. Entries with no ThreadMode default to POSTING, so
        // onClipMatchesEvent, onDownLoadRequestPermission and the others without a mode run on
        // whichever thread posted the event. onMessageCount is the only entry in the whole index
        // with sticky set to true, so it also receives the last sticky MessageRetDotEvent as soon
        // as MainActivity registers.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.MainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onSubscribeShowEvent", subscribe.SubscribeShowEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onShareSendEvent", com.kg.v1.eventbus.ShareSendEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoPublishEvent", com.kg.v1.eventbus.VideoPublishEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onDaboRedpacketConfigChanged", com.kg.v1.eventbus.BiggerRedPacketEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onClipMatchesEvent", com.kg.v1.eventbus.ClipMatchesEvent.class),
            new SubscriberMethodInfo("onDownLoadRequestPermission", event.LoginRequestEvent.class),
            new SubscriberMethodInfo("onUserLocationEvent", app.weather.WeatherCodeHolder.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onOpenWebViewEvent", lab.com.commonview.event.OpenWebViewEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onRedpacketConfigEvent", com.kg.v1.eventbus.RedPacketConfigUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onNewUserTaskConfigEvent", com.kg.v1.eventbus.NewUserTaskConfigUpdateEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onMessageCount", com.kg.v1.eventbus.MessageRetDotEvent.class, ThreadMode.MAIN, 0, true),
            new SubscriberMethodInfo("onMainTabSwitchEvent", com.kg.v1.eventbus.MainTabSwitchEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onUserGuideTaskEvent", com.kg.v1.eventbus.UserGuideTaskEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApplicationInoutEvent", event.AppStateEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("userLoginEvent", event.UserLoginEvent2.class),
            new SubscriberMethodInfo("onUserUpdateAdolescentEvent", account.UserInfoChangedEvent.class),
            new SubscriberMethodInfo("onGlobalConfigUpdated", event.ConfigReadyEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onFeedRequestSend", com.kg.v1.eventbus.FeedRequestSendEvent.class),
            new SubscriberMethodInfo("onBackBrowserEvent", com.kg.v1.eventbus.BackBrowserEvent.class),
            new SubscriberMethodInfo("onScreenLockEvent", screenlock.ScreenLockEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onScreenLockSwitchEvent", com.kg.v1.eventbus.ScreenLockSwitchEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onExitAppEvent", userevent.ExitAppEvent.class),
        }));

        // ChannelSubscribeEvent reaches this fragment on a background thread, or directly on the
        // posting thread if that is already a background thread.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.channel.UserChannelCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLoginEvent", event.UserLoginEvent2.class),
            new SubscriberMethodInfo("onChannelSubscribeEvent", event.ChannelSubscribeEvent.class, ThreadMode.BACKGROUND),
        }));

        // ASYNC handlers each run on a pool thread separate from the poster, so
        // onApplicationInoutEvent and onDataChanged may run concurrently with other code here. The
        // same AppStateEvent is delivered to MainActivity on the main thread instead.
        putIndex(new SimpleSubscriberInfo(app.ipc.LoginStateBroadcaster.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserPresentEvent", event.UserPresentEvent.class),
            new SubscriberMethodInfo("onGlobalConfigUpdated", event.ConfigReadyEvent.class),
            new SubscriberMethodInfo("onAdolescentModeStatusChanged", event.AdolescentModeEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onApplicationInoutEvent", event.AppStateEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("onDataChanged", event.DataChangedEvent.class, ThreadMode.ASYNC),
            new SubscriberMethodInfo("userLoginEvent", event.UserLoginEvent2.class),
        }));

        // Dislike, favorite, up/down, follow and comment events are handled on a background thread
        // here. FavoriteFragment registers onFavoriteEvent with POSTING and its comment and
        // up/down handlers with MAIN, so a single post of one of these events runs on different
        // threads for different subscribers.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.BaseMainActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("DislikeEvent", com.kg.v1.eventbus.DislikeEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onFavoriteEvent", event.FavoriteEvent.class,ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onVideoUpDownEvent", com.kg.v1.eventbus.VideoUpDownEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onUpdateFollow", com.kg.v1.eventbus.UpdateFollow.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onUserLoginEvent", event.UserLoginEvent2.class),
            new SubscriberMethodInfo("onCommentEvent", com.kg.v1.eventbus.CommentEvent.class, ThreadMode.BACKGROUND),
            new SubscriberMethodInfo("onPlayViewStatusChangedEvent", com.kg.v1.eventbus.PlayViewStatusChangedEvent.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onEventMainTabBringToFront", com.kg.v1.eventbus.MainTabBringToFront.class, ThreadMode.MAIN),
        }));

        // Unlike MainActivity's entry, this one gives MessageRetDotEvent no thread mode and no
        // sticky flag, so the fragment sees only posts made after it registers, and on the posting
        // thread.
        putIndex(new SimpleSubscriberInfo(app.message.MessageTabFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLogin", event.UserLoginEvent2.class),
            new SubscriberMethodInfo("onMessageCount", com.kg.v1.eventbus.MessageRetDotEvent.class),
            new SubscriberMethodInfo("onMainTabSwitchEvent", com.kg.v1.eventbus.MainTabSwitchEvent.class, ThreadMode.MAIN),
        }));

        // SinaSyncEvent uses the default POSTING mode; the other two handlers run on MAIN.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.mine.news.GossipFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onLogin", event.UserLoginEvent2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onFollowEvent", com.kg.v1.eventbus.UpdateFollow.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onSinaFriendsRetrieveEvent", event.SinaSyncEvent.class),
        }));

        // Single-handler entry; like every entry, it takes one map key for its class.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.channel.UserChannelTabView.class, true, new SubscriberMethodInfo[] {
                           new SubscriberMethodInfo("onContentUpdated", com.kg.v1.eventbus.UserChannelUpdateEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.kg.v1.ad.BbRewardVideoAdActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onBbSdkAdCallBackEvent", com.kg.v1.eventbus.BbSdkAdCallBackEvent.class, ThreadMode.MAIN),
        }));

        // This adapter handles ChannelSubscribeEvent on MAIN, while UserChannelCenterFragment
        // handles the same event in BACKGROUND.
        putIndex(new SimpleSubscriberInfo(search.SearchSuggestAdapter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onChannelSubscribeEvent", event.ChannelSubscribeEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(app.mine.MineCreateCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserVideoDeleteSuccessEvent", com.kg.v1.eventbus.UserVideoDeleteSuccessEvent.class),
        }));

        // TaskCenterFragment and TaskTabButtonView register identical handler lists, both on MAIN.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.task.TaskCenterFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLoginEvent", event.UserLoginEvent2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTaskCenterEvent", com.kg.v1.eventbus.TaskCenterEvent.class, ThreadMode.MAIN),
        }));
        // UserLoginEvent2 has subscribers in ten of the sixteen entries, some on POSTING and
        // others on MAIN.
        putIndex(new SimpleSubscriberInfo(app.mine.SettingFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLogin", event.UserLoginEvent2.class),
        }));
        putIndex(new SimpleSubscriberInfo(app.game2.GameCenterFragment2.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLogin", event.UserLoginEvent2.class),
        }));
        putIndex(new SimpleSubscriberInfo(com.kg.v1.task.TaskTabButtonView.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onUserLoginEvent", event.UserLoginEvent2.class, ThreadMode.MAIN),
            new SubscriberMethodInfo("onTaskCenterEvent", com.kg.v1.eventbus.TaskCenterEvent.class, ThreadMode.MAIN),
        }));

        // ConfigReadyEvent is delivered on MAIN here and in MainActivity, but on the posting
        // thread to LoginStateBroadcaster.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.welcome.PermissionLimitActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGlobalConfigUpdated", event.ConfigReadyEvent.class,ThreadMode.MAIN),
        }));

        // onFavoriteEvent uses the default POSTING mode, while the other two handlers use MAIN.
        putIndex(new SimpleSubscriberInfo(com.kg.v1.mine.FavoriteFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onFavoriteEvent", event.FavoriteEvent.class),
            new SubscriberMethodInfo("onCommentEvent", com.kg.v1.eventbus.CommentEvent.class,ThreadMode.MAIN),
            new SubscriberMethodInfo("onVideoUpDownEvent", com.kg.v1.eventbus.VideoUpDownEvent.class, ThreadMode.MAIN),
        }));

    }

    /**
     * Keys the entry on the class the info itself reports, so the key always matches the info;
     * HashMap.put replaces any earlier entry for that class.
     */
    public static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * Returns null for any class without an entry; EventBus's method finder then falls back to
     * reflection for that class.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // Both branches return the map lookup unchanged; the check only makes the null case
        // explicit.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
