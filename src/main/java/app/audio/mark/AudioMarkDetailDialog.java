/*
 * Shows a bottom dialog that lists the audio marks of one media item as cards and keeps them in
 * step with a shared audio player. Mark pages come from DotAudioPresentHelper into onMarksLoaded,
 * which builds cards, lays out each mark against the seek bar and scrolls to the playing mark.
 * Player callbacks update the play button and progress. Audio start and end events move the
 * playing card and advance to the next mark. Card clicks play, delete or favorite a mark.
 * setPlayerController must be called after construction to connect the player, and onDismiss
 * disconnects it and unregisters from EventBus.
 */
package app.audio.mark;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.pelteno.recyclerview.LRecyclerView;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.index.dot.SmoothSeekBarN;
import com.kg.v1.index.dot.audio.DotAudioPresentHelper;

import annotation.NonNull;
import annotation.Nullable;

import adapter.InnerAdapter;
import app.account.FavoriteRequest;
import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.card.listener.AudioMarkPlayManager;
import app.card.listener.IDotAudioPlayListener;
import app.dot.MarkListListener;
import app.follow.CardViewFinder;
import app.home.feed.CardItemView;
import app.statistics.StatisticsReporter;
import app.toast2.ToastUtils;
import config.ConfigChangeEvent;
import dialog.BaseDialog;
import screen.ScreenSize;
import event.DotMarkDeleteEvent;
import annotation.NotNull;
import cardbase.CardItemHolder;
import player2.IPlayerModule;
import player2.PlayerEventListener;
import listener.RefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.system.CommonTools;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 评论标记的Dialog
 */
public class AudioMarkDetailDialog extends BaseDialog
        implements View.OnClickListener, Tips.TipCallback, RefreshListener, MarkListListener, DialogInterface.OnDismissListener, SeekBar.OnSeekBarChangeListener, PlayerEventListener, IDotAudioPlayListener {
    public static final String TAG = "AudioMarkDetailDialog";
    public ImageView playButton, closeButton;
    public SmoothSeekBarN progressBar;
    /**
     * Null until setPlayerController is called; every player access checks for null, so the dialog
     * works without a player but cannot play or seek.
     */
    public AudioMarkPlayManager playerController;
    public Activity activity;
    public LRecyclerView recyclerView;
    public InnerAdapter footerAdapter;
    public LinearLayoutManager layoutManager;
    public CardAdapter cardAdapter;
    public CardItemView currentCard;//当前播放的卡片
    /*标记的媒体*/
    public BbMediaItem mediaItem;
    /*传递过来的原始mark*/
    public BbMediaMark mark;
    /*当前正在播放的markId*/
    public String playingMarkId;
    /*媒体的总时长*/
    public int durationMs;
    public Tips tips;
    public AudioMarkCardCallback cardCallback;
    public View rootView;
    /**
     * Message codes handled by handleMessage on the inherited handler; MSG_PLAY_CURRENT_DELAYED
     * equals the literal 36 used in removeMessages calls below.
     */
    public final int MSG_REFRESH = 33;
    public final int MSG_RESTART = 34;
    public final int MSG_PLAY_CURRENT = 35;
    public final int MSG_PLAY_CURRENT_DELAYED = 36;
    /**
     * Delay before MSG_REFRESH is sent after each page of marks arrives; any pending refresh is
     * removed first, so quick loads collapse into one.
     */
    public final long refreshDelayMs = 500;

    //点击了播放按钮
    public boolean clickAudioPlay = false;

    //展示单个mark示标记
    public boolean markOnly = false;
    //防卡片上的时间双击的时间判定
    public long lastClickTime;
    //是否在拖动界面
    public boolean userScrolling = false;
    /**
     * Pixel width of a card whose time span is too short on the seek bar; selfCardExtraWidth is
     * added for marks owned by the logged-in user.
     */
    public int minCardWidth;
    public int selfCardExtraWidth;
    public boolean firstLoad = true;
    //是否正在加载更多
    public boolean loadingMore = false;
    //播放进度最大距离
    public int progressRightLimit = 0;
    /**
     * Read once when the content view is built; in landscape, layoutAudioBounds pulls
     * progressRightLimit in to the close button's right edge.
     */
    public boolean isLandscape = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so player progress updates do not
     * move the thumb while the user drags it.
     */
    public boolean isSeeking = false;
    /**
     * Set in onDismiss and never reset, so after the first dismiss isDismissed() stays true for
     * this instance.
     */
    public boolean isDismissed = false;

    //获取是否隐藏
    public boolean isDismissed() {
        return isDismissed;
    }

    /**
     * The window is set up and the view built only when both mediaItem and mark are non-null;
     * otherwise the dialog has no content and no dismiss listener.
     */
    public AudioMarkDetailDialog(@NonNull Activity activity, BbMediaItem mediaItem, BbMediaMark mark) {
        super(activity, R.style.BB_Audio_Dialog_Theme);
        if (mediaItem != null && mark != null) {
            setData(mediaItem, mark);
            this.activity = activity;
            // requestFeature must run before setContentView, or Android throws, so the window
            // features come first.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            getWindow().setWindowAnimations(video.yixia.tv.bbuser.R.style.dialog_enter_exit_anim);
            setContentView(createContentView());
            // The layout is set after the content view so the window fills the screen width and
            // wraps its height, anchored at the bottom by the gravity above.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            setOnDismissListener(this);
        }
    }

    /**
     * Requires a non-null mark, because playingMarkId is read from it at once; the passed mark
     * becomes the first one to scroll to and play.
     */
    public void setData(BbMediaItem media, BbMediaMark mark) {
        this.mediaItem = media;
        this.mark = mark;
        this.playingMarkId = mark.getMarkId();
    }

    public void setMarkOnly(boolean markOnly) {
        this.markOnly = markOnly;
    }

    private String footerText(Context context) {
        return context.getResources().getString(R.string.bb_list_footer_end);
    }

    /**
     * 播放一个mark
     *
     * @param mark 播放的mark
     */
    private void playMark(BbMediaMark mark) {
        this.mark = mark;
        //停止当前
        stopCardVoice(playingMarkId);
        playingMarkId = this.mark.getMarkId();
        // playingMarkId must be updated before scrolling, because scrollToCurrentMark searches the
        // card list for that id.
        scrollToCurrentMark();
        //去播放这个点
        if (null != playerController) {
            playerController.outerCallStartAudioPlay(this.mark);
        }
    }

    private void stopCardVoice(String markId) {
        // Ignores markId and always sends command 27 to the card saved by playCardById, if there
        // is one.
        if (currentCard != null) {
            currentCard.sendCommand(27);
        }
    }

    /**
     * 更新当前卡片的显示
     *
     * @param markId 卡片的MarkId
     */
    private void notifyCardUpdated(String markId) {
        if (TextUtils.isEmpty(markId)) {
            return;
        }
        // The card view is looked up only if it is on screen; if the item or view is missing,
        // nothing is redrawn and the view picks up the changed mark when it next binds.
        CardDataItemForMain itemForMain = cardAdapter.findItemById(markId);
        if (itemForMain != null) {
            CardItemHolder itemHolder = CardViewFinder.findCardView(recyclerView, itemForMain);
            if (itemHolder != null) {
                itemHolder.sendCommand(29, itemForMain);
            }
        }
    }

    /**
     * 启动音频加载
     */
    private void startAudioLoading() {
        tips.showTip(Tips.TipType.LoadingTip);
        // Passes this dialog to the helper before requesting the first page; the true flag is used
        // for the first load and for retry, and false for loading more.
        DotAudioPresentHelper.Companion.getGetInstance().bindIDotMarkContact(getContext(), this);
        DotAudioPresentHelper.Companion.getGetInstance().load(mediaItem.getMediaId(), true);
    }

    /**
     * Called once from the constructor; durationMs and the view fields it sets are used by
     * layoutAudioBounds and the seek bar handlers.
     */
    private View createContentView() {
        rootView = View.inflate(activity, R.layout.bb_audio_mark_dialog_fragment, null);
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.id_widget_recycler_view);
        tips = (Tips) rootView.findViewById(R.id.tips);
        isLandscape = CommonTools.isLandscape(activity);
        progressRightLimit = ScreenSize.getScreenWidth();
        minCardWidth = activity.getResources().getDimensionPixelSize(R.dimen.margin_75);
        selfCardExtraWidth = activity.getResources().getDimensionPixelSize(R.dimen.margin_40);
        playButton = (ImageView) rootView.findViewById(R.id.id_play_action);
        closeButton = (ImageView) rootView.findViewById(R.id.id_audio_close);
        progressBar = (SmoothSeekBarN) rootView.findViewById(R.id.play_progress);
        progressBar.setOnSeekBarChangeListener(this);
        closeButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        // The media duration is the seek bar's maximum in milliseconds, and mark start and end
        // times are divided by it to place cards.
        durationMs = mediaItem.getVideoDuration();
        progressBar.setMax(durationMs);
        cardCallback = new AudioMarkCardCallback(activity);
        cardAdapter = new CardAdapter(activity, cardCallback);
        // footerAdapter wraps cardAdapter so the recycler view can show the end-of-list footer
        // text below the cards.
        if (null == footerAdapter) {
            footerAdapter = new InnerAdapter(cardAdapter);
        }
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new ScrollListener());
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setFootViewVisibile(View.VISIBLE);
        recyclerView.setFooterViewHint(null, footerText(getContext()), null);
        recyclerView.setAdapter(footerAdapter);
        recyclerView.setOnLoadMoreListener(this);
        tips.setTipCallback(this);
        // Runs while playerController is still null, so the button starts as the play icon and
        // progress stays unset until a player is attached.
        init();
        return rootView;
    }

    /**
     * 按播放器当前状态初始化播放按钮和进度
     */
    private void init() {
        // When a player is attached, its playing state picks the pause or play icon and its
        // position sets the seek bar.
        IPlayerModule player = playerController != null ? playerController.getParentPlayerFacade() : null;
        playButton.setImageResource(player != null && player.isPlaying()
                ? R.mipmap.dot_play_action_pause : R.mipmap.dot_play_action_play);
        if (player != null) {
            progressBar.setProgress(player.getPlayProgress());
        }
    }

    /**
     * 判断是否正在播放
     *
     * @return true表示在播放，否则未在播放
     */
    private boolean isAudioPlaying() {
        IPlayerModule player = playerController != null ? playerController.getParentPlayerFacade() : null;
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Tracks whether the list is being dragged or settling, so scrollToCurrentMark does not move
     * the list under the user's finger.
     */
    public class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            switch (newState) {
                case RecyclerView.SCROLL_STATE_SETTLING:
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    userScrolling = true;
                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    userScrolling = false;
                default:
                    break;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * 滚动卡片到正在播放的点
     */
    private void scrollToCurrentMark() {
        // Skipped for four or fewer cards, since they need no scrolling, and while the user is
        // scrolling.
        List<CardDataItemForMain> cards = cardAdapter.getDataList();
        int size = cards.size();
        if (size <= 4 || userScrolling) {
            return;
        }
        int position = -1;
        for (CardDataItemForMain item : cards) {
            ++position;
            if (TextUtils.equals(item.getMark().getMarkId(), playingMarkId)) {
                break;
            }
        }
        //不处理没有找到的情况
        if (position == -1) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        DebugLog.i(TAG, "onAudioMarkMediaOnStart play position = " + position + " ,size = " + size);
        // With 10 cards, a mark at index 3 (3 <= 6) is scrolled to the top; a mark at index 8 goes
        // to the else branch and the list scrolls to index 6, so the last four cards fill the
        // view.
        if (position <= size - 4) {
            if (manager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
            }
        } else {
            // Index size - 5 is the card just above the last four; the scroll to size - 4 happens
            // only when that card's view can be found.
            CardDataItemForMain lastItem = cardAdapter.getDataList().get(size - 5);
            if (CardViewFinder.findCardView(recyclerView, lastItem) != null) {
                if (manager instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) manager).scrollToPositionWithOffset(size - 4, 0);
                }
            }

        }
    }


    @Override
    public void onClick(View v) {
        long currentClick = System.currentTimeMillis();
        //快速双击屏蔽
        if (currentClick - lastClickTime > 0
                && currentClick - lastClickTime < 200) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.id_audio_close) {
            dismiss();
        }
        // Both id checks run in turn, but a view has only one id, so only one branch acts.
        if (v.getId() == R.id.id_play_action) {
            IPlayerModule player = playerController != null ? playerController.getParentPlayerFacade() : null;
            if (player != null) {
                if (player.isPlaying()) {
                    player.onPlayerStop();
                    stopCardVoice(playingMarkId);
                } else {
                    player.onPlayerPause();
                }
            }
        }
    }

    @Subscribe
    public void onConfigChange(ConfigChangeEvent event) {
        dismiss();
    }


    @Override
    public void onStart() {
        super.onStart();
        DebugLog.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        DebugLog.i(TAG, "onStop");
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is matched by unregister in onDismiss; events are delivered only while
        // the dialog is between the two.
        EventBus.getDefault().register(this);
        this.loadingMore = false;
        startAudioLoading();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports the dialog close with the media id before the player is released.
        if (mediaItem != null) {
            StatisticsReporter.reportShowAudioLabel(mediaItem.getMediaId(), "", 1, 1);
        }
        this.isDismissed = true;
        if (null != playerController) {
            playerController.unRegisterListener(this);
            // Listener removal comes before stopping the audio, so the stop does not call back
            // into this dialog; the controller is then dropped so later clicks find no player.
            playerController.outerCallStopAudioPlay();
            playerController = null;
        }
        currentCard = null;
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void cmd(int cmd, Object... arg) {

    }


    @Override
    public void onLoadMore() {
        // Asks for another page only while the helper reports one; the result comes back through
        // onMarksLoaded, which clears loadingMore.
        if (DotAudioPresentHelper.Companion.getGetInstance().hasNextPage()) {
            this.loadingMore = true;
            DotAudioPresentHelper.Companion.getGetInstance().load(mediaItem.getMediaId(), false);
        }
    }

    @Override
    public Message onPlayerEventSimpleChannel(@NonNull String action, int extra, int duration, @Nullable Message data) {
        switch (action) {
            case "onStart":
                playButton.setImageResource(R.mipmap.dot_play_action_pause);
                break;
            case "onPause":
                playButton.setImageResource(R.mipmap.dot_play_action_play);
                break;
            case "onPlayProgressChange":
                // The max follows the duration reported with each progress event, which can differ
                // from the media item's stored duration.
                if (progressBar.getMax() != duration) {
                    progressBar.setMax(duration);
                }
                if (!isSeeking) {
                    progressBar.setProgress(extra);
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void onRequestRetry() {
        // Retry loads again from the first page with the same flag used on the first load.
        DotAudioPresentHelper.Companion.getGetInstance().load(mediaItem.getMediaId(), true);
    }

    @Override
    public void onRequestJump() {

    }

    // 音频标记点的卡片事件
    public class AudioMarkCardCallback extends CardItemClickHandler {

        public AudioMarkCardCallback(Activity activity) {
            super(activity);
        }

        @Override
        public void onAudioPlay(CardDataItemForMain tag, CardViewData context) {
            clickAudioPlay = true;
            playMark(tag.getMark());
            playCardById(playingMarkId);
        }


        @Override
        public void onAudioDelete(CardDataItemForMain tag, CardViewData context) {
            fetchMarkDetail(tag.getMark());
        }

        @Override
        public void onAudioFavorite(CardDataItemForMain tag, CardViewData context) {
            toggleFavMark(tag.getMark());
        }
    }

    /**
     * 删除标记点
     *
     * @param mark 标记对象
     */
    private void fetchMarkDetail(final BbMediaMark mark) {
        // Needs network; with none, a toast is shown and the card stays.
        if (!NetworkUtils.isNetworkAvailabe(getContext())) {
            ToastUtils.showShort("");
            return;
        }
        FavoriteRequest.checkFavorite(mark.getMarkId(), new FavoriteRequest.FavoriteCallback() {
            @Override
            public void onSuccess() {
                // When this is the last card, the list is cleared and the no-data tip is shown
                // instead of removing a single card; the delete event is posted in both cases.
                if (cardAdapter.getDataList().size() == 1) {
                    cardAdapter.clearData();
                    tips.showTip(Tips.TipType.NODataTip_common);
                } else {
                    removeCard(mark.getMarkId());
                }
                EventBus.getDefault().post(new DotMarkDeleteEvent(mark));
            }

            @Override
            public void onError() {
                ToastUtils.showShort("");
            }
        });
    }

    /**
     * 收藏或取消收藏标记点
     *
     * @param mark 标记对象
     */
    private void toggleFavMark(final BbMediaMark mark) {
        if (!NetworkUtils.isNetworkAvailabe(getContext())) {
            ToastUtils.showShort("");
            return;
        }
        if (mark != null && mark.getRelation() != null) {
            // Flips the favorite flag and adjusts the count locally before the request is sent, so
            // the card updates at once.
            boolean old = mark.getRelation().isFavMark();
            final boolean flagNeed = !old;
            mark.getRelation().setFavMark(flagNeed);
            // The count changes only when it is a numeric string: "12" becomes "13" on favoriting
            // and "11" on unfavoriting.
            if (mark.getStat() != null && StringUtils.isNumber(mark.getStat().getMarkNum())) {
                int num = Integer.parseInt(mark.getStat().getMarkNum());
                if (old) {
                    --num;
                } else {
                    ++num;
                }
                mark.getStat().setMarkNum(String.valueOf(num));
            }
            notifyCardUpdated(mark.getMarkId());
            // Both callbacks are empty, so the result of the request does not change the local
            // state set above.
            FavoriteRequest.markFavorite(mark.getMarkId(), flagNeed, new FavoriteRequest.FavoriteCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    @Override
    public void onMarksLoaded(String mediaId, List<BbMediaMark> data) {
        // A null result with no cards shown gives the retry tip, unless markOnly is set, in which
        // case the original mark alone is shown.
        if (data == null && cardAdapter.getDataCount() == 0) {
            if (!markOnly) {
                tips.showTip(Tips.TipType.Retry);
                return;
            } else {
                data = new ArrayList<>();
                data.add(mark);
            }
        }
        List<CardDataItemForMain> cards = new ArrayList<>();
        // Data for another media id is dropped, but the tip is still hidden and the adapter and
        // footer still get an empty page.
        if (mediaItem.getMediaId().equals(mediaId) && data != null && !data.isEmpty()) {
            for (BbMediaMark mark : data) {
                CardDataItemForMain value = new CardDataItemForMain(CardType.AudioMarkCard);
                layoutAudioBounds(mark);
                value.setMark(mark);
                cards.add(value);
            }
        }
        tips.showTip(Tips.TipType.HideTip);
        // firstLoad is passed as the second argument on every call, and it becomes false only in
        // the branch below when not in markOnly mode.
        cardAdapter.addData(cards, firstLoad);
        if (loadingMore) {
            loadingMore = false;
        }
        recyclerView.refreshComplete(cards.size());
        // In markOnly mode the original mark is played when the first page arrives; firstLoad
        // stays true in this mode, so each later page sends the message again.
        if (markOnly && firstLoad && handler != null) {
            handler.sendEmptyMessage(MSG_PLAY_CURRENT);
        }
        // On the first load, the list scrolls to the passed mark and, if the controller has a
        // current audio, the playing card is highlighted 200 ms later, once its view exists.
        if (firstLoad && !markOnly && !TextUtils.isEmpty(playingMarkId)) {
            DebugLog.i(TAG, "currentPlayAudioId = " + playingMarkId);
            firstLoad = false;
            scrollToCurrentMark();
            if (handler != null) {
                if (playerController != null && playerController.getCurrentPlayAudio() != null) {
                    handler.removeMessages(36);
                    handler.sendEmptyMessageDelayed(MSG_PLAY_CURRENT_DELAYED, 200);
                }
            }
        }
        if (handler != null) {
            handler.removeMessages(MSG_REFRESH);
            handler.sendEmptyMessageDelayed(MSG_REFRESH, refreshDelayMs);
        }
        // With no next page, the footer switches to its no-more state.
        if (!DotAudioPresentHelper.Companion.getGetInstance().hasNextPage()) {
            setLoadingState(true);
        }
    }

    /**
     * 播放指定位置的卡片
     *
     * @param markId 卡片的id
     */
    private void playCardById(String markId) {
        // Returns early when no audio is playing, so a card is highlighted only while the player
        // runs.
        if (TextUtils.isEmpty(markId) || !isAudioPlaying()) {
            return;
        }
        CardDataItemForMain cardData = cardAdapter.findItemById(markId);
        if (cardData != null) {
            if (currentCard != null) {
                // The previous card gets command 27 before the new one is looked up, so at most
                // one card gets command 28 at a time.
                currentCard.sendCommand(27, new Object[]{});
            }
            // findCardView can return null for an off-screen card; currentCard is then null and
            // the next stopCardVoice does nothing.
            currentCard = CardViewFinder.findCardView(recyclerView, cardData);
            if (currentCard != null) {
                currentCard.sendCommand(28, cardData);
            }
        }
    }

    @Override
    public void onAudioStart(@Nullable BbMediaMark mark) {
        if (mark == null) {
            return;
        }
        DebugLog.i(TAG, "onAudioMarkMediaOnStart play markId = " + mark.getMarkId() + " ，isSquarePlayAudio = " + mark.isSquarePlayAudio());
        // Only square-play marks become the current mark here; for other marks, only the delayed
        // highlight below runs.
        if (mark.isSquarePlayAudio()) {
            this.mark = mark;
            playingMarkId = mark.getMarkId(); //将这个标记为当前的播放音频
            scrollToCurrentMark();
        }
        if (handler != null) {
            // A pending highlight is replaced, so rapid start events end in one playCardById call
            // 50 ms after the last.
            handler.removeMessages(36);
            handler.sendEmptyMessageDelayed(MSG_PLAY_CURRENT_DELAYED, 50);
        }
    }

    @Override
    public void onAudioEvent(@NotNull String action, @Nullable BbMediaMark mark) {
        if (mark == null) {
            return;
        }
        DebugLog.i(TAG, "onAudioMarkMediaOnEnd stopLastAudioCardVoice play markId = " + mark.getMarkId() + " ，isSquarePlayAudio = " + mark.isSquarePlayAudio());
        // The card is stopped first, whatever the decision below.
        stopCardVoice(mark.getMarkId());
        // No auto-advance for square-play marks, or when the user started playback and the action
        // is releaseLastAudio; clickAudioPlay is then cleared so the next end can advance.
        if (mark.isSquarePlayAudio() || (clickAudioPlay && TextUtils.equals("releaseLastAudio", action))) {
            DebugLog.i(TAG, "配音播放结束，不自动播放下一个 isSquarePlayAudio = " + mark.isSquarePlayAudio() + " ,isClickAudioPlay = " + clickAudioPlay);
            clickAudioPlay = false;
            return;
        }
        List<CardDataItemForMain> cards = cardAdapter.getDataList();
        int position = -1;
        for (CardDataItemForMain item : cards) {
            ++position;
            if (TextUtils.equals(item.getMark().getMarkId(), mark.getMarkId())) {
                break;
            }
        }
        //不处理没有找到的情况
        if (position == -1) {
            return;
        }
        //需要播放这个list的第一个
        if (position == cards.size() - 1) {
            playMark(cards.get(0).getMark());
        } else {
            //播放下一个点
            position++;
            DebugLog.i(TAG, "onAudioMarkMediaOnEnd play next = " + position + " ,next id = " + cards.get(position).getMark().getMarkId());
            playMark(cards.get(position).getMark());
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case MSG_RESTART:
                DotAudioPresentHelper.Companion.getGetInstance().getMarkDataFromCache(mediaItem.getMediaId());
                break;
            case MSG_PLAY_CURRENT:
                playMark(mark);
                break;
            case MSG_PLAY_CURRENT_DELAYED:
                playCardById(playingMarkId);
                break;
        }
    }

    /**
     * 删除指定标记点的卡片
     *
     * @param markId 标记点id
     */
    private void removeCard(String markId) {
        if (TextUtils.isEmpty(markId)) {
            return;
        }
        // An empty id or a card not in the adapter leaves the list unchanged.
        CardDataItemForMain itemForMain = cardAdapter.findItemById(markId);
        if (itemForMain != null) {
            cardAdapter.removeCard(itemForMain);
        }
    }

    /**
     * 创建并显示标记详情对话框
     */
    public static AudioMarkDetailDialog create(@NonNull Activity activity, BbMediaItem mediaItem, BbMediaMark mark) {
        // Shows the dialog at once; the caller must still pass a controller through
        // setPlayerController for playback to work.
        AudioMarkDetailDialog dialog = new AudioMarkDetailDialog(activity, mediaItem, mark);
        dialog.show();
        return dialog;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The pressed style applied here is reset after a delay in onStopTrackingTouch.
        isSeeking = true;
        progressBar.applyPressedStyle();
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //拖动了，添加一个上报
        if (mediaItem != null) {
            StatisticsReporter.reportShowAudioLabel(mediaItem.getMediaId(), "", 1, 5);
        }
        // Progress is read from the seek bar only on release, since onProgressChanged does nothing
        // during the drag.
        progressBar.delayResetStyle(true);
        IPlayerModule player = playerController != null ? playerController.getParentPlayerFacade() : null;
        if (player != null) {
            player.seekTo(seekBar.getProgress());
        }
        if (playerController != null) {
            // The mark audio is stopped after the seek; clickAudioPlay is set so that a following
            // releaseLastAudio event does not start the next mark.
            clickAudioPlay = true;
            playerController.outerCallStopAudioPlay();
        }
        isSeeking = false;
    }

    /**
     * Replaces the controller and clears clickAudioPlay; the dialog registers as a listener here,
     * and onDismiss removes it.
     */
    public void setPlayerController(AudioMarkPlayManager playerController) {
        this.playerController = playerController;
        this.clickAudioPlay = false;
        if (null != playerController) {
            playerController.registerListener(this);
        }
        // Only the button icon is refreshed; the seek bar waits for the next progress event.
        if (isAudioPlaying()) {
            playButton.setImageResource(R.mipmap.dot_play_action_pause);
        } else {
            playButton.setImageResource(R.mipmap.dot_play_action_play);
        }
    }

    /**
     * 计算一条标记的左侧距离
     *
     * @param mark 标记对象
     */
    private void layoutAudioBounds(final BbMediaMark mark) {
        // Positions come from the views' laid-out bounds, so the result is meaningful only after
        // the seek bar and close button have been laid out.
        if (isLandscape) {
            progressRightLimit = closeButton.getRight() + closeButton.getPaddingRight();//横屏显示播放位置往左缩进
        }
        int left = progressBar.getLeft() + progressBar.getPaddingLeft();
        int right = progressBar.getRight() - progressBar.getPaddingRight();
        // Fractions of the duration: with durationMs 10000, stime 2000 and etime 3000, the rates
        // are 0.2 and 0.3.
        float leftRate = (float) mark.getStime() / durationMs;
        float rightRate = (float) mark.getEtime() / durationMs;
        // Scales by right and then adds left: with left 20 and right 700, leftMore = 0.2 * 700 +
        // 20 = 160 and rightMore = 0.3 * 700 + 20 = 230.
        int leftMore = (int) (leftRate * right + left);
        // An end time past the duration is clamped to left + right.
        int rightMore = (int) (mark.getEtime() > durationMs ? (left + right) : (rightRate * right + left));
        // Space left to the right of the mark's end: with progressRightLimit 720, 720 - 230 = 490.
        int rightMaxMarkView = progressRightLimit - rightMore;
        boolean myself = TextUtils.equals(KgUserInfo.getInstance().getUserId(), mark.getUserId());
        // The user's own marks need selfCardExtraWidth more room than other marks.
        int markWidth = minCardWidth + (myself ? selfCardExtraWidth : 0);
        // The 70 px span from the example is below a 75 px markWidth, so this branch runs; a 490
        // px right margin covers the missing 5 px, so there is no shift.
        if (rightMore - leftMore < markWidth) {
            //根本容纳不下就需要了
            if (rightMaxMarkView < markWidth - (rightMore - leftMore)) {
                // When the right margin cannot hold the missing width, the start moves left by the
                // amount the widened card would pass right.
                leftMore = leftMore - ((rightMore + markWidth - (rightMore - leftMore)) - right);
            }
            mark.setAudioLeftPadding(leftMore);
            // A short span always gets minCardWidth, even for the user's own marks.
            mark.setAudioWidth(minCardWidth);
            //不需要进一步处理
        } else {
            if (myself) {
                //必须要至少多少的左移动，否则影响头像的显示
                if (rightMaxMarkView < selfCardExtraWidth) {
                    // Own marks are shifted left by the shortfall plus 30 px, keeping the width,
                    // so the extra part has room on the right.
                    int minLeft = selfCardExtraWidth - rightMaxMarkView;
                    leftMore = leftMore - minLeft - 30;
                    rightMore = rightMore - minLeft - 30;
                }
            } else {
                //其它用户做轻微的移动
                if (rightMaxMarkView < 20) {
                    // Other marks with under 20 px to spare move 20 px left, keeping their width.
                    leftMore = leftMore - 20;
                    rightMore = rightMore - 20;
                }
            }
            // A wide enough span keeps its own width, rightMore - leftMore, at the shifted start.
            mark.setAudioLeftPadding(leftMore);
            mark.setAudioWidth(rightMore - leftMore);
        }
    }

    private void setLoadingState(boolean loadingState) {
        if (recyclerView != null) {
            // The first argument is always true; loadingState is passed as the second.
            recyclerView.setNoMore(true, loadingState);
        }
    }
}
