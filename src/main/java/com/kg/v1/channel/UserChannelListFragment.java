/*
 * Shows a paged list of videos belonging to one topic and bodan, with a browse mode and an edit
 * mode in which the user picks videos to cache through a bottom cache bar. Each page is requested
 * with topicId, bodanId and the current mPageToken, and parsed into cards. In edit mode, the cards
 * are then matched against the download manager's finished and pending tasks to set each card's
 * download state. Download-manager notifications reach the fragment through a weakly held listener
 * and become worker-handler messages; handleMessageImpl either updates one visible item's progress
 * or rescans the list and then refreshes the cache bar. The fragment shares editMode, mPageToken,
 * cacheView and the two measured heights across these paths. onCreate reads the arguments and
 * registers the notifier before initViews binds the views.
 */
package com.kg.v1.channel;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.cardlist.BaseCardListFragment;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.cards.CardFeedParser;
import cardbase.CardEventListener;
import app.download.component.DownloadCallback;
import app.download.component.DownloadManager2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;
import app.home.feed.CardItemView;
import service.ServiceLocator;
import app.statistics.EventBuilder;
import app.statistics.StatisticsReporter;
import app.toast.DialogUtils;
import app.video.PlayerCallbackProxy;
import debugconfig.DebugConfig;
import app.api2.WebUrls;

import annotation.NonNull;
import annotation.Nullable;

import com.mirovex.commponent.download.DownloadStatus;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.recyclerview.LLinearLayoutManager;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.news.BbNewsBaseCardViewImpl;
import com.kg.v1.channel.view.BoDanHeadNavView;
import com.kg.v1.channel.view.CommonCacheView;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import event.DownloadStateEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.ThreadPools;

/**
 * 组单视频列表<br>
 * 此列表包含两种模式：<br>
 * <p/>
 * 浏览模式<br>
 * {@link #newInstance()} for 测试用<br>
 * {@link #createWithArgs(String, String, String)}<br>
 * <p/>
 * 编辑模式：批量选择并缓存视频<br>
 */
public class UserChannelListFragment extends BaseCardListFragment<BaseCardListFragment.ListPage> implements View
        .OnClickListener {

    /**
     * Argument keys read back in onCreate; createWithArgs writes each key only for a non-empty
     * value, so an absent key reads as null.
     */
    public static final String KEY_TOPIC_ID = "topicId";
    public static final String KEY_BODAN_ID = "boDanId";
    public static final String KEY_TITLE = "title";
    /**
     * Never written by createWithArgs, so onCreate falls back to its default of true unless a
     * caller sets it directly.
     */
    public static final String KEY_ENABLE_JUMP_HOME = "enableJumpHome";
    /**
     * 组单名称
     */
    public static final String KEY_BODAN_TITLE = "boDanTitle";
    /**
     * 当次要显示的缓存个数
     */
    public static final String KEY_CACHING_NUM = "caching_num";
    /**
     * 是否强制更新ui
     */
    public static final String KEY_FORCE_UPDATE_UI = "force_update_ui";


    /**
     * Message codes for mWorkerHandler; handleMessageImpl also handles the literal codes 4613 and
     * 4614.
     */
    public static final int MSG_UPDATE_CACHE_COUNT = 1;

    public static final int MSG_REFRESH_DOWNLOAD_STATE = 2;

    /**
     * ARG_UI_HANDLE has the same value, 1, that handleMessageImpl tests in msg.arg1 to pick the
     * view-update pass over the scan pass.
     */
    public static final int ARG_UI_HANDLE = 1;
    public static final int ARG_THREAD_HANDLE = 2;


    /**
     * 组单id
     */
    public String boDanId;
    /**
     * 所属的专题id
     */
    public String topicId;
    /**
     * 自定义的组单名称
     */
    public String title;
    /**
     * 是否开启返回首页
     */
    public boolean enableJumpHome;

    /**
     * 头部
     */
    public BoDanHeadNavView headNavView;

    /**
     * cache 缓存信息
     */
    public CommonCacheView cacheView;

    /**
     * 是否批量选择模式
     */
    public boolean editMode = false;
    /**
     * 用来动画专用的
     */
    public ValueAnimator cacheAnimator;
    /**
     * Created lazily in animateCacheView and kept for reuse, so each toggle swaps listeners on the
     * one shared animator instead of building new ones.
     */
    public ValueAnimator.AnimatorUpdateListener hideUpdateListener;
    /**
     * for show
     */
    public ValueAnimator.AnimatorUpdateListener showUpdateListener;
    /**
     * Cache bar height in pixels, set in onCreate from 49dp; it is both the slide distance of the
     * bar and the amount the list shrinks while the bar is shown.
     */
    public int cacheViewHeight = 0;

    /**
     * List height measured once after the first layout; the hide animation restores the list to
     * this value.
     */
    public int listViewHeight = 0;

    /**
     * for download
     */
    public DownloadStatusListener downloadListener;


    /**
     * Builds a new handler on every call, bound to the current activity; its callbacks reach the
     * cache bar through the enclosing fragment.
     */
    @Override
    public CardEventListener getCardEventListener() {
        return new CardEventHandler(getActivity());
    }


    /**
     * The anonymous presenter's parser builds the request from fragment fields, so changes to
     * topicId, boDanId or mPageToken take effect on the next request.
     */
    @Override
    public SimpleListDataPresent onAttachListDataPresent() {

        return new SimpleListDataPresent<ListPage>(getContext(), this) {
            @Override
            public RequestParser<ListPage> createParser() {
                return new RequestParser<ListPage>() {

                    @NonNull
                    @Override
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> mapParams = new HashMap<>();
                        mapParams.put("topicId", UserChannelListFragment.this.topicId);
                        mapParams.put("bodanId", UserChannelListFragment.this.boDanId);
                        // The token is sent as it stands; any refresh reset happens later, in
                        // parse.
                        mapParams.put("page", UserChannelListFragment.this.mPageToken);
                        return mapParams;
                    }

                    @NonNull
                    @Override
                    public String getUrl() {
                        return WebUrls.VideoApiPaths.topicBdMedias;
                    }

                    // A null response, a null body or a null card list yields an empty ListPage
                    // with no cards and no nextToken.
                    @Override
                    public ListPage parse(NetResponse<String> response) {

                        ListPage listPage = new ListPage();
                        if (response != null && response.getBody() != null) {
                            List<CardDataItemForMain> cards = CardFeedParser.parseBodanCards(response.getBody()
                                    , UserChannelListFragment.this.editMode, UserChannelListFragment.this.title);
                            if (cards != null) {
                                // On refresh, the token restarts at "1" before the next token is
                                // derived from it. For example, after a refresh nextToken becomes
                                // "2"; on a later load with token "2", it becomes "3".
                                if (UserChannelListFragment.this.mIsRefresh) {
                                    UserChannelListFragment.this.mPageToken = "1";
                                }

                                // mPageToken must hold a decimal integer; a non-numeric token
                                // makes Integer.parseInt throw.
                                listPage.nextToken = String.valueOf(Integer.parseInt(UserChannelListFragment.this
                                        .mPageToken) + 1);
                                listPage.cards = cards;
                            }
                        }
                        return listPage;
                    }
                };
            }
        };
    }


    /**
     * Also stores the manager in mLinearLayoutManager, so later code sees the same instance that
     * the list uses.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        mLinearLayoutManager = new LLinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return mLinearLayoutManager;
    }


    @Override
    public void onLoadDataSucc(@NonNull ListPage dataSet) {
        super.onLoadDataSucc(dataSet);
        // Only the newly loaded page's cards are handed over as msg.obj; arg1 stays 0, so
        // handleMessageImpl runs the scan pass on them.
        if (this.editMode) {
            Message message = Message.obtain();
            message.what = MSG_REFRESH_DOWNLOAD_STATE;
            message.obj = dataSet.cards;
            mWorkerHandler.sendMessage(message);
        }

        // An empty list forces browse mode and disables the finish button, so edit mode cannot be
        // entered with nothing to select.
        if (this.mCardAdapter != null && this.headNavView != null) {
            if (this.mCardAdapter.getDataList().isEmpty()) {
                this.editMode = false;
            }
            this.headNavView.setFinishButtonEnabled(!this.mCardAdapter.getDataList().isEmpty());

        }
    }


    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        bindCacheView(rootView);
        bindHeadNavView(rootView);
        // The height is read in a posted runnable because it is 0 until the list has been laid
        // out.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                UserChannelListFragment.this.listViewHeight = UserChannelListFragment.this.mListView.getHeight();
            }
        });

    }

    private void bindCacheView(View rootView) {
        this.cacheView = (CommonCacheView) rootView.findViewById(R.id.cache_container);
        // The count refresh is queued before the null check; handleMessageImpl skips the view
        // update itself when cacheView is null.
        mWorkerHandler.sendEmptyMessage(MSG_UPDATE_CACHE_COUNT);
        if (this.cacheView != null) {
            this.cacheView.setOnClickListener(this);
        }
    }

    /**
     * getArguments() must be non-null here; the title from KEY_BODAN_TITLE is set first and then
     * set again with the title read in onCreate.
     */
    private void bindHeadNavView(View rootView) {
        this.headNavView = (BoDanHeadNavView) rootView.findViewById(R.id.bb_friend_top_nav_root_ly);

        if (this.headNavView != null) {
            Bundle bundle = getArguments();
            this.headNavView.setTitle(bundle.getString(KEY_BODAN_TITLE));
            this.headNavView.setOnClickListener(this);
            this.headNavView.setTitle(this.title);
            this.headNavView.setHomeButtonVisible(this.enableJumpHome);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bb_user_channel_list_view;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * 进入个人中心
     */
    private void jumpToHome() {
        // The literal 79 is passed through unchanged to startVideoPlayer.
        UserBaseSwipeActivity.startVideoPlayer(getActivity(), this.topicId, null, null, 79);
        // The slide-in transition is applied only when the theme's windowIsTranslucent_define flag
        // is false.
        if (!getActivity().getResources().getBoolean(video.perfection.com.commonbusiness.R.bool
                .windowIsTranslucent_define)) {
            getActivity().overridePendingTransition(R.anim.slide_left_in, 0);
        }
    }


    /**
     * Dispatches work-handler messages. MSG_REFRESH_DOWNLOAD_STATE and 4614 run in two passes: a
     * message whose arg1 is not 1 starts a scan on the handler's thread, and the scan posts back a
     * message with arg1 = 1 that updates the views.
     */
    @Override
    public void handleMessageImpl(final Message msg) {

        int what = msg.what;

        DebugLog.e(TAG, "handleMessageImpl event" + msg.what);
        switch (what) {
            // Shows the number of finished download tasks as the cache bar's recommend count, and
            // only while the fragment is attached.
            case MSG_UPDATE_CACHE_COUNT: {
                DownloadManager2 m = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");

                if (isAdded()) {
                    if (m != null) {
                        List<DownloadTask> downloadTasks = m.getFinishedTasks();
                        if (this.cacheView != null) {
                            this.cacheView.setRecommendCount(downloadTasks != null ? downloadTasks.size() : 0);
                        }
                    }
                }
                break;
            }

            // 携带单个下载任务：能直接更新对应item时不再刷新整个列表
            case 4613:
                // msg.obj is cast to DownloadTask here; when no visible item can be updated,
                // control falls into the full refresh below.
                if (updateCardDownloadState(msg)) {
                    break;
                }
                // fall through
            case MSG_REFRESH_DOWNLOAD_STATE:
            // A message from the 4613 fall-through, from registerDownloadHandler or from
            // applyEditMode carries arg1 = 0, so it takes the scan pass.
            case 4614: {
                int what_calenar = msg.arg1;
                // View-update pass: arg2 carries the count of cards still to cache, and the bundle
                // carries the pending-task count.
                if (what_calenar == 1) {

                    DebugLog.e(TAG, "download_state_ui_handle");
                    Bundle bundle = msg.getData();
                    boolean force_update = false;
                    if (bundle != null) {
                        force_update = bundle.getBoolean(KEY_FORCE_UPDATE_UI);
                    }
                    if (isAdded()) {
                        if (msg.obj != null && msg.obj instanceof Boolean) {
                            boolean isNeedUpdate = (boolean) msg.obj;
                        }
                        // The adapter is refreshed only when the cache bar exists, since both
                        // updates belong to the same pass.
                        if (this.cacheView != null) {
                            mCardAdapter.notifyDataSetChanged();
                            this.cacheView.setCacheNumber(msg.arg2);
                            if (msg.getData() != null) {
                                this.cacheView.setRecommendCount(msg.getData().getInt(KEY_CACHING_NUM));
                            }
                        }
                    }
                    break;
                }

                // The scan's anonymous Runnable is invoked directly with run(), so it executes
                // synchronously on the thread that is handling this message.
                new Runnable() {
                    @Override
                    public void run() {
                        DebugLog.e(TAG, "download_thread_handle");
                        DownloadManager2 m = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
                        int toCacheCount = 0;
                        boolean isCacheAll = false;
                        if (isAdded()) {
                            if (m != null && cacheView != null) {
                                List<DownloadTask> finishedTasks = m.getFinishedTasks();
                                List<DownloadTask> pendingTasks = m.getPendingTasks();
                                List<CardDataItemForMain> list = null;
                                // A List in msg.obj is a freshly loaded page: the count starts
                                // from the bar's current number plus the page size. Otherwise, for
                                // example a DownloadTask or null, the whole adapter list is
                                // rescanned.
                                if (msg.obj != null && msg.obj instanceof List && isAdded()) {
                                    list = (List<CardDataItemForMain>) msg.obj;
                                    // Example: if the bar shows 4 and the new page has 10 cards,
                                    // the count starts at 14 and drops by one for each finished or
                                    // pending match.
                                    toCacheCount += cacheView.getCacheNumber() + list.size();
                                } else {
                                    // Example: 10 cards with 3 finished matches and 2 pending
                                    // matches leave toCacheCount at 5.
                                    list = mCardAdapter.getDataList();
                                    toCacheCount += list.size();
                                }

                                // Only the first element is type-checked before the unchecked cast
                                // is used for the whole loop; an empty list passes and simply
                                // posts zero counts.
                                if (list != null && (list.isEmpty() || list.get(0) instanceof CardDataItemForMain)) {
                                    for (CardDataItemForMain card : list) {
                                        boolean isSelected = false;
                                        for (DownloadTask task : finishedTasks) {

                                            // Cards are matched to tasks by media id against the
                                            // task's fileName; a finished match sets state 3.
                                            if (TextUtils.equals(card.getMediaItem().getMediaId(), task.fileName)) {
                                                card.setDownloadState(3);
                                                toCacheCount--;
                                                isSelected = true;
                                            }

                                        }

                                        // Pending tasks are checked only when no finished task
                                        // matched, so a finished match takes priority and sets 3,
                                        // not 2.
                                        if (!isSelected) {
                                            for (DownloadTask task : pendingTasks) {
                                                if (TextUtils.equals(card.getMediaItem().getMediaId(), task.fileName)) {
                                                    card.setDownloadState(2);
                                                    toCacheCount--;
                                                    isSelected = true;
                                                }

                                            }

                                        }

                                        // A card with no matching task is reset to state 1, and
                                        // isCacheAll records whether any card actually changed.
                                        if (!isSelected) {
                                            if (card.getDownloadState() != 1) {
                                                card.setDownloadState(1);
                                                isCacheAll = true;
                                            }
                                            // Each unmatched card is offered to the cache bar as a
                                            // candidate, with false as the second argument.
                                            cacheView.addItem(card.getMediaItem(), false);
                                        }
                                    }

                                    // Posts the results back through the same handler with arg1 =
                                    // 1, which takes the view-update branch above.
                                    if (UserChannelListFragment.this.mWorkerHandler != null) {
                                        Message message = Message.obtain();
                                        message.what = MSG_REFRESH_DOWNLOAD_STATE;
                                        message.arg1 = 1;
                                        message.arg2 = toCacheCount;
                                        Bundle arg = new Bundle();
                                        // The pending-task count goes in the bundle and is later
                                        // shown through setRecommendCount.
                                        arg.putInt(KEY_CACHING_NUM, pendingTasks.size());
                                        message.setData(arg);
                                        message.obj = isCacheAll;
                                        UserChannelListFragment.this.mWorkerHandler.sendMessage(message);
                                    }

                                }

                            }

                        }

                    }
                }.run();
                break;
            }
            default:

                break;
        }
    }

    /**
     * Each button reports bodan_list_button_click with its own btn value, together with the bodan
     * id and topic id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.title) {
            mListView.scrollToPosition(0, false);
        } else if (id == R.id.title_back_img) {
            getActivity().onBackPressed();
        } else if (id == R.id.cache_all) {
            new EventBuilder().addParam("btn", "4").addParam
                    ("bf_id", boDanId).addParam("topicId", this.topicId).setEventName("bodan_list_button_click").report();
            // Only the positive button triggers the bulk cache through refreshCacheView; the
            // negative button does nothing.
            DialogUtils.showConfirmDialog((Activity) this.getContext(), this.getContext().getResources().getString(R.string
                            .tip_download_cache_all), this.getContext().getResources().getString(R.string.down_yes)
                    , this.getContext().getResources().getString(R.string.down_no), new DialogInterface
                            .OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UserChannelListFragment.this.refreshCacheView();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }, null
                    , null);
        } else if (id == R.id.channel_home_btn) {
            jumpToHome();
            new EventBuilder().addParam("btn", "1").addParam("bf_id", boDanId)
                    .addParam("topicId", this.topicId).setEventName("bodan_list_button_click").report();
        } else if (id == R.id.finish_btn) {
            // The btn value is chosen from editMode before the toggle: "2" when entering edit mode
            // and "3" when leaving it.
            new EventBuilder().addParam("btn", this.editMode ? "3" : "2").addParam("bf_id", boDanId)
                    .addParam("topicId", this.topicId)
                    .setEventName("bodan_list_button_click").report();
            // The field is flipped first and the new value is passed in; clear = true lets leaving
            // edit mode reset the cache bar.
            this.applyEditMode(this.editMode = !this.editMode, true);
        } else if (id == R.id.look_cache) {
            this.openCacheList();
            new EventBuilder().addParam("btn", "5").addParam
                    ("bf_id", boDanId).addParam("topicId", this.topicId).setEventName("bodan_list_button_click").report();
        } else {
            int bb_friend_top_nav_root_ly = R.id.bb_friend_top_nav_root_ly;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires arguments to have been set, as createWithArgs always does; a fragment without
        // them fails on getString.
        Bundle arguments = getArguments();
        this.topicId = arguments.getString(KEY_TOPIC_ID);
        this.boDanId = arguments.getString(KEY_BODAN_ID);
        this.title = arguments.getString(KEY_TITLE);
        this.enableJumpHome = arguments.getBoolean(KEY_ENABLE_JUMP_HOME, true);
        // Converts 49dp to pixels for the current density; for example, at density 3 this gives
        // 147px.
        this.cacheViewHeight = UIUtils.dipToPx(getContext(), 49);
        Map<String, String> ext = new HashMap<>();
        ext.put("from", "3");
        ext.put("topicId", this.topicId);
        ext.put("bf_id", this.boDanId);
        StatisticsReporter.sendStatistic("group_principal_list_show", ext);


        // The listener must exist before registering, because registerDownloadHandler skips
        // registration when it is null.
        this.downloadListener = new DownloadStatusListener(this);
        // Registration posts to mWorkerHandler directly, so the handler must already exist at this
        // point in onCreate.
        registerDownloadHandler();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {

        // Registration here is paired with unregistration in onDestroyView, matching the view's
        // lifetime rather than the fragment's.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterDownloadHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 接受EventBus通知消息
     */
    @Subscribe
    public void onVideoOp(DownloadStateEvent event) {
        // Only logs the event; greenrobot EventBus requires at least one @Subscribe method on a
        // class before register can succeed.
        DebugLog.e(TAG, "event" + event);
    }


    /**
     * 创建本页,传递必要的参数
     *
     * @param topicId  所属专题id
     * @param boDanId  组单id
     * @param nickName 组单标题
     */
    public static UserChannelListFragment createWithArgs(String topicId, String boDanId, String nickName) {
        // Empty or null arguments are left out of the bundle rather than stored as empty strings.
        Bundle bundle = new Bundle();
        UserChannelListFragment userChannelListFragment = new UserChannelListFragment();
        if (!TextUtils.isEmpty(topicId)) {
            bundle.putString(KEY_TOPIC_ID, topicId);
        }

        if (!TextUtils.isEmpty(boDanId)) {
            bundle.putString(KEY_BODAN_ID, boDanId);
        }

        if (!TextUtils.isEmpty(nickName)) {
            bundle.putString(KEY_TITLE, nickName);
        }

        userChannelListFragment.setArguments(bundle);
        return userChannelListFragment;
    }

    /**
     * 测试用
     */
    public static UserChannelListFragment newInstance() {
        // Debug builds get a fixed topic, bodan and title; other builds get a fragment with no
        // ids.
        if (DebugConfig.isDebug()) {
            String topicId = "6500573238132671489";
            String boDanId = "6512216605845423104";
            String title = "title";
            return createWithArgs(topicId, boDanId, title);
        }

        return createWithArgs(null, null, null);
    }


    /**
     * 进入到批量缓存列表
     */
    private void openCacheList() {
        // Opens the download page with an empty bundle, so no bodan or topic context is passed
        // along.
        Bundle bundle = new Bundle();
        com.kg.v1.SimpleFragmentActivity.startFragmentActivity(getContext(), com.kg.v1.SimpleFragmentActivity.PAGE_DOWNLOAD, bundle);
    }


    /**
     * 批量缓存
     */
    private void refreshCacheView() {
        // Starts caching for everything in the bar, then queues a recount of finished tasks so the
        // recommend count reflects the result.
        if (this.cacheView != null) {
            this.cacheView.cacheAll();
        }

        if (mWorkerHandler != null) {
            mWorkerHandler.sendEmptyMessage(MSG_UPDATE_CACHE_COUNT);
        }

    }


    /**
     * 切换编辑模式
     *
     * @param clear 退出编辑模式时是否清理缓存栏
     */
    private void applyEditMode(boolean edit, boolean clear) {
        // Marks every loaded card with the new mode so that the adapter redraws each item in
        // browse or edit form.
        List<CardDataItemForMain> list = this.mCardAdapter.getDataList();
        for (CardDataItemForMain card : list) {
            card.setEditMode(edit);

            // 退出编辑模式时把状态 4 的条目恢复为普通状态
            if (!edit && card.getDownloadState() == 4) {
                card.setDownloadState(1);
            }
        }

        if (this.headNavView != null) {
            this.headNavView.setFinishButtonText(edit);
        }
        // Entering edit mode queues a scan with no obj, so every loaded card is matched against
        // current download tasks.
        if (edit) {
            if (mWorkerHandler != null) {
                mWorkerHandler.sendEmptyMessage(MSG_REFRESH_DOWNLOAD_STATE);
            }

        } else {
            if (this.cacheView != null && clear) {
                this.cacheView.onItemsChanged();
            }
        }

        // The adapter is refreshed before the bar animates, so items change mode as the bar
        // slides.
        this.mCardAdapter.notifyDataSetChanged();
        animateCacheView(edit);
    }

    /**
     * Slides the cache bar up into view or down out of view and resizes the list once a slide
     * completes.
     */
    private void animateCacheView(boolean edit) {
        if (this.cacheView != null) {
            // One animator running from 0 to 1 serves both directions; only the attached update
            // listener differs.
            if (this.cacheAnimator == null) {
                cacheAnimator = ObjectAnimator.ofFloat(0.0F, 1.0F);

            }

            // The bar is made visible in both directions; hiding moves it down by its own height
            // instead of changing its visibility.
            this.cacheView.setVisibility(View.VISIBLE);
            if (edit) {
                if (this.showUpdateListener == null) {
                    this.showUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedFraction = (float) animation.getAnimatedValue();
                            if (isAdded()) {
                                if (cacheView != null) {
                                    // The translation runs from cacheViewHeight down to 0. For
                                    // example, with 147px the bar sits 147px low at fraction 0 and
                                    // at 0px at fraction 1.
                                    cacheView.setTranslationY(cacheViewHeight * (1.0F - animatedFraction));

                                    if (mListView != null) {
                                        // The list shrinks only when the fraction reaches 1, so a
                                        // cancelled show leaves the list height unchanged.
                                        if (animatedFraction >= 1.0F) {
                                            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
                                            layoutParams.height = listViewHeight - cacheViewHeight;
                                            mListView.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                            }
                        }
                    };

                }
                // Cancelling and clearing listeners first stops a show and a hide from both
                // driving the bar at once.
                this.cacheAnimator.cancel();
                this.cacheAnimator.removeAllUpdateListeners();
                this.cacheAnimator.addUpdateListener(showUpdateListener);
                this.cacheAnimator.start();
            } else {
                if (this.hideUpdateListener == null) {
                    this.hideUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
                        public void onAnimationUpdate(ValueAnimator animation) {
                            float animatedValue = (float) animation.getAnimatedValue();
                            if (UserChannelListFragment.this.isAdded()) {
                                if (UserChannelListFragment.this.cacheView != null) {

                                    // The translation runs from 0 to cacheViewHeight, and the list
                                    // regains its full measured height only when the value reaches
                                    // 1.
                                    UserChannelListFragment.this.cacheView.setTranslationY((float) UserChannelListFragment.this
                                            .cacheViewHeight * animatedValue);

                                    if (mListView != null) {
                                        if (animatedValue >= 1.0F) {
                                            ViewGroup.LayoutParams layoutParams = mListView.getLayoutParams();
                                            layoutParams.height = listViewHeight;
                                            mListView.setLayoutParams(layoutParams);
                                        }
                                    }

                                }

                            }

                        }
                    };

                }

                this.cacheAnimator.cancel();
                this.cacheAnimator.removeAllUpdateListeners();
                this.cacheAnimator.addUpdateListener(hideUpdateListener);
                this.cacheAnimator.start();
            }

        }

    }


    /**
     * Relays download-manager callbacks to the fragment while holding it weakly, so the registered
     * notifier does not keep a finished fragment in memory.
     */
    public static class DownloadStatusListener implements DownloadNotifier {

        public WeakReference<UserChannelListFragment> fragmentRef;

        public DownloadStatusListener(UserChannelListFragment fragmentRef) {
            this.fragmentRef = new WeakReference<>(fragmentRef);
        }

        /**
         * The int argument is passed on as a message code: notifyDownloadStatusChangedImpl puts it
         * in msg.what.
         */
        @Override
        public void onTaskProgress(DownloadTask task, int downloadedSpeed) {
            UserChannelListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.notifyDownloadStatusChangedImpl(task, downloadedSpeed);
            }
        }

        /**
         * Passes a null task, so whatever case handles the resulting code sees null in msg.obj.
         */
        @Override
        public void onStatusChanged(int alltaskCount) {

            UserChannelListFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.notifyDownloadStatusChangedImpl(null, alltaskCount);
            }
        }
    }

    /**
     * Registers only when the notifier stored under TAG is not already this listener, which avoids
     * a duplicate registration and a duplicate scan.
     */
    public void registerDownloadHandler() {
        DownloadManager2 m = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (m != null) {
            if (this.downloadListener != null && !this.downloadListener.equals(m.getNotifierFor(TAG))) {
                m.registerNotifier(TAG, this.downloadListener);
                // 4614 arrives with arg1 = 0 and no obj, so it runs a scan over the whole adapter
                // list.
                mWorkerHandler.sendEmptyMessage(4614);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    /**
     * 取消注册下载接口
     */
    public void unregisterDownloadHandler() {
        DownloadManager2 m = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (m != null) {
            m.startTaskById(TAG);
        }
    }

    /**
     * 下载状态通知
     */
    private void notifyDownloadStatusChangedImpl(DownloadTask task, int downloadedSpeed) {
        // Nothing is sent while the fragment is detached or before the handler exists.
        if (mWorkerHandler != null) {
            if (isAdded()) {
                Message message = new Message();
                message.obj = task;
                // The callback's int becomes the message code, which selects the branch in
                // handleMessageImpl.
                message.what = downloadedSpeed;
                mWorkerHandler.sendMessage(message);
            }

        }
    }


    /**
     * 更新列表对应item状态
     *
     * @return true 已直接更新对应item的下载进度
     */
    private boolean updateCardDownloadState(Message msg) {
        DownloadTask mediaTask = (DownloadTask) msg.obj;
        // Finished tasks are never updated in place; returning false sends them to the full
        // rescan, which sets their cards to state 3.
        if (mediaTask.status != DownloadStatus.FINISHED) {
            View itemTag = findItemViewByTag(mediaTask.fileName);
            // An item is found only if it is currently visible and tagged with the task's
            // fileName; the progress is truncated to an int.
            if (itemTag != null && itemTag instanceof BbNewsBaseCardViewImpl && mediaTask != null) {
                BbNewsBaseCardViewImpl itemView = (BbNewsBaseCardViewImpl) itemTag;
                itemView.updateDownloadProgress((int) mediaTask.progress);
                return true;
            }

        }

        return false;
    }

    /**
     * Returns the visible child whose tag under R.id.tag_key_data is a String equal to mediaId, or
     * null when there is no list or no match.
     */
    private View findItemViewByTag(String mediaId) {
        if (mListView == null) {
            return null;
        }
        // Example: first visible position 4 and last 7 give count 3, so child indexes 0 to 3 are
        // checked.
        int count = mListView.getLastRealVisibleItemPosition() - mListView.getFirstRealVisibleItemPosition();
        for (int i = 0; i <= count; i++) {
            View childAt = mListView.getChildAt(i);
            if (childAt != null && childAt.getTag(R.id.tag_key_data) != null && childAt.getTag(R.id.tag_key_data)
                    instanceof String && TextUtils.equals(mediaId, (CharSequence) childAt.getTag(R.id.tag_key_data))) {
                return childAt;
            }
        }
        return null;
    }

    /**
     * Extends the shared card click handling with cache-bar updates for download and selection
     * events.
     */
    public class CardEventHandler extends CardItemClickHandler {

        public CardEventHandler(final Activity activity) {
            super(activity);

        }

        @Override
        public void onDownload(final CardDataItemForMain main, final CardViewData item) {
            super.onDownload(main, item);
            final BbMediaItem mediaItem = main.getMediaItem();
            if (mediaItem != null) {
                // The item is removed from the cache bar first; the card's own state changes only
                // in the success callback.
                cacheView.deleteItem(mediaItem, new DownloadCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        new EventBuilder().addParam("btn", "6").addParam("bf_id", UserChannelListFragment.this.boDanId).addParam
                                ("topicId", UserChannelListFragment.this.topicId).setEventName("bodan_list_button_click")
                                .report();
                        CardDataItemForMain.DownloadInfo info = main.downloadInfo;
                        if (info != null) {
                            info.progress = 0;
                        }

                        // On success, progress resets to 0 and the card is set to state 2, the
                        // same state the scan gives a pending task, and the view is sent command
                        // 26 to redraw.
                        main.setDownloadState(2);
                        if (item.getCardView() != null) {
                            CardItemView cardItemView = item.getCardView();
                            cardItemView.sendCommand(26, new Object[0]);
                        }
                    }
                });
            }
        }

        /**
         * The view tag carries whether the card was just selected (true) or deselected (false);
         * calls without a tag are ignored.
         */
        @Override
        public void onUpdatePendingCount(CardDataItemForMain main, CardViewData item) {
            super.onUpdatePendingCount(main, item);
            if (item.getTag() != null) {
                boolean flag = (boolean) item.getTag();
                if (cacheView == null) {
                    return;
                }

                if (main.getMediaItem() == null) {
                    return;
                }

                // Adding a selection turns cache-all on only if the bar accepted the item.
                if (flag) {
                    if (cacheView.addItem(main.getMediaItem(), true)) {
                        cacheView.setCacheAllEnabled(true);
                    }
                } else {
                    boolean removed = cacheView.removeItem(main.getMediaItem(), true);
                    // Cache-all is turned off only when a removal succeeded and left the bar
                    // empty. For example, removing the last selected item disables it, while a
                    // failed removal leaves it enabled.
                    cacheView.setCacheAllEnabled(!(removed && cacheView.isCacheEmpty()));
                }

            }

        }
    }
}
