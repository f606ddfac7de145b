/*
 * Shows one photo set full screen: a ViewPager of pictures, a top and bottom panel picked by the
 * set's type (photo, article or default), and a comment controller with its bottom presenter. If
 * the set arrives with no photos, it shows a loading tip and asks IPhotoDetailPresent to fetch the
 * media item; the presenter then calls back into onMediaItemLoaded or onLoadFailed, and the first
 * of these runs showPhotoSet again. While shown, it records which pages were seen and how long the
 * page was read, and fades the background as the view is dragged to dismiss. onAttach registers
 * for EventBus events, and the paired onDetach releases the helpers and reports completion and
 * read duration.
 */
package com.kg.v1.news.photo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.eventbus.VideoUpDownEvent;
import com.kg.v1.index.follow.SubscribeCombinationView;
import com.kg.v1.news.photo.comment.ICommenBottomPresent;

import annotation.NonNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import event.FavoriteEvent;
import event.ShareDeleteEvent;
import event.UserLoginEvent2;

import app.picture.PhotoDetailListener;
import app.picture.PhotoPagerAdapter;
import app.picture.PictureDetailPanel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonUtils;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.StringUtils;

import app.api2.WebUrls;
import app.feed.media.PhotoItem;
import app.feed.media.PhotoSet;
import app.statistics.NewsDetailStatistics;
import app.statistics.StatisticsReporter;
import app.toast2.ToastUtils;
import skin.SkinConfig;
import galrador.FriendGalraDorController;
import galrador.GalraDorController;

public class PhotoDetailView extends FrameLayout implements PhotoDetailListener, DismissFrameLayout.DismissListener, View.OnClickListener, SubscribeCombinationView.SubscribeCombinationCallback, Tips.TipCallback, ViewPager.OnPageChangeListener {
    public PhotoSet photoSet;
    public ViewPager viewPager;
    public Tips tips;
    public ViewGroup topViewContainer;
    public PhotoPagerAdapter pagerAdapter;
    public PictureDetailPanel detailPanel;
    /**
     * Index of the page last recorded by onPhotoShown; onPageSelected compares against it to skip
     * repeat selections.
     */
    public int currentPosition = 0;
    public Activity activity;
    public IPhotoDetailPresent detailPresent;
    /**
     * Set true in initViews and false in onDetach; load results, save results, slides and bus
     * events are ignored once it is false.
     */
    public boolean active = false;
    /**
     * Set by onAttach; onDetach does its teardown only while this is true, so a second onDetach
     * does nothing.
     */
    public boolean registered = false;
    public boolean closing = false;

    public static final int MAX_ALPHA = 0xff;
    public ColorDrawable background;
    public View container;
    /**
     * Pictures seen, keyed by pager position, so coming back to a page overwrites its entry
     * instead of adding a second one.
     */
    public SparseArrayCompat<PhotoItem> shownItems;
    public GalraDorController commentController;
    public ICommenBottomPresent bottomPresenter;
    /**
     * Start of the current reading span in milliseconds, or -1 when no span is running.
     */
    public long resumeTime = -1;
    /**
     * Sum in milliseconds of all finished reading spans; onDetach reports it.
     */
    public long readDuration = 0;

    public boolean jumpComment = false;
    /**
     * Time of the first showPhotoSet call, used for every loadDuration this view reports.
     */
    public long loadStartTime = -1;

    public PhotoDetailView(Context context) {
        this(context, null);
    }

    public PhotoDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        // The context must be an Activity; any other context fails this cast during construction.
        this.activity = (Activity) context;
        active = true;
        View.inflate(context, R.layout.bb_news_pic_detail_layout, this);

        container = findViewById(R.id.bb_pic_detail_container);
        background = new ColorDrawable(Color.BLACK);
        container.setBackgroundDrawable(background);

        tips = (Tips) findViewById(R.id.bb_news_pic_set_tips);
        tips.setTipCallback(this);
        // The tip stays hidden until a fetch starts or fails.
        tips.showTip(Tips.TipType.HideTip);

        topViewContainer = (FrameLayout) findViewById(R.id.bb_pic_top_view_container);

        viewPager = (ViewPager) findViewById(R.id.bb_photo_detail_vp);
        // Leaves a 10 pixel gap between neighbouring pictures.
        viewPager.setPageMargin(10);
    }

    public void markClosing() {
        closing = true;
    }

    /**
     * Puts the set's media fields first, then the caller's entries, so a caller key with the same
     * name replaces the media value. With a null set and null or empty extras the map stays empty,
     * and a plain event is sent with no parameters.
     */
    public static void reportEvent(@NonNull String key, PhotoSet item, Map<String, String> maps) {
        Map<String, String> map = new HashMap<>();
        if (item != null && item.mediaItem != null) {
            map.put("mediaId", StringUtils.maskNull(item.mediaItem.getMediaId()));
            map.put("mediaType", String.valueOf(item.mediaItem.getMediaType()));
            map.put("cardType", String.valueOf(item.mediaItem.getCardUiType()));
            map.put("channelId", StringUtils.maskNull(item.mediaItem.getChannelId()));
            map.put("impressionId", StringUtils.maskNull(item.mediaItem.getImpressionId()));
            map.put("source", String.valueOf(item.mediaItem.getStatisticFromSource()));
        }
        if (maps != null && maps.size() > 0) {
            map.putAll(maps);
        }
        if (map.size() > 0) {
            StatisticsReporter.sendStatistic(key, map);
        } else {
            StatisticsReporter.sendEvent(key);
        }
    }

    private void hideTip() {
        if (tips != null) {
            tips.showTip(Tips.TipType.HideTip);
        }
    }

    private void showLoadingTip() {
        if (tips != null) {
            tips.showTip(Tips.TipType.LoadingTip);
        }
    }

    private void showRetryTip() {
        if (tips != null) {
            tips.showTip(Tips.TipType.Retry);
        }
    }

    public void showPhotoSet(PhotoSet item, int position) {
        if (item == null) {
            return;
        }
        this.photoSet = item;

        // Set only once, so a load that starts empty and is fetched later reports the whole wait.
        // Example: first call at 1000 ms and the filled call at 1800 ms gives a loadDuration of
        // 800.
        if (loadStartTime == -1) {
            loadStartTime = System.currentTimeMillis();
        }
        NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(photoSet.mediaItem)).setErrorInfo(String.valueOf(BbMediaItem.getPageKey(photoSet.mediaItem)));

        if (detailPresent == null) {
            detailPresent = new IPhotoDetailPresent(activity, this);
        }
        // An empty set stops here, before any panel, pager or comment controller exists; the fetch
        // result arrives later through onMediaItemLoaded or onLoadFailed.
        if (photoSet.isEmptyPhotoSet()) {
            tips.setStyle(false);
            tips.reset();
            tips.showTip(Tips.TipType.LoadingTip);
            detailPresent.setMediaItem(photoSet.mediaItem);
            return;
        }

        // Source codes follow the type: photo sets use 46, article sets 53 and default sets 60,
        // and these match the second value given to setCommentSource below.
        if (photoSet.isPhotoType()) {
            if (detailPanel == null) {
                detailPanel = new PictureDetailPanel();
            }
            photoSet.mediaItem.setStatisticFromSource(46);
            ViewGroup view = (ViewGroup) View.inflate(activity, R.layout.bb_news_preview_top_bottom_picset, null);
            topViewContainer.addView(view);
            detailPanel.bindViews(view, this, this);
        } else if (photoSet.isArticleType() || photoSet.isDefaultType()) {
            if (photoSet.isArticleType()) {
                photoSet.mediaItem.setStatisticFromSource(53);
            } else if (photoSet.isDefaultType()) {
                photoSet.mediaItem.setStatisticFromSource(60);
            }
            if (detailPanel == null) {
                detailPanel = new PictureDetailPanel.PictureTextPanel();
            }
            ViewGroup viewGroup = (ViewGroup) View.inflate(activity, R.layout.bb_news_preview_top_bottom_friend, null);
            topViewContainer.addView(viewGroup);
            detailPanel.bindViews(viewGroup, this, this);
        }

        // The comment controller and bottom presenter are built only on the first call that
        // reaches this point; later calls reuse them.
        if ((photoSet.isPhotoType() || photoSet.isArticleType() || photoSet.isDefaultType()) && commentController == null) {
            if (photoSet.isPhotoType()) {
                commentController = new GalraDorController();
            } else if (photoSet.isArticleType() || photoSet.isDefaultType()) {
                commentController = new FriendGalraDorController();
            }
            if (photoSet.isPhotoType()) {
                commentController.setCommentSource(9, 46);
            } else if (photoSet.isDefaultType()) {
                commentController.setCommentSource(13, 60);
            } else if (photoSet.isArticleType()) {
                commentController.setCommentSource(12, 53);
            }
            commentController.setListener(this);
            bottomPresenter = new ICommenBottomPresent(activity, commentController);
        }

        if (detailPanel != null) {
            detailPanel.bindState(item);
        }
        if (bottomPresenter != null) {
            bottomPresenter.bindData(photoSet.mediaItem, null);
        }

        // Opens the comments on every call that gets here while jumpComment is true, so
        // setJumpComment must run before this method to have any effect.
        if (jumpComment && bottomPresenter != null) {
            bottomPresenter.openComments();
        }

        // The adapter is made once, but its listener and photo set are rebound on each call.
        if (pagerAdapter == null) {
            pagerAdapter = new PhotoPagerAdapter(activity);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setOnPageChangeListener(this);
        }

        pagerAdapter.setListener(this);
        pagerAdapter.setPhotoSet(item);

        int count = pagerAdapter.getCount();
        // Clamps the requested page: a negative position becomes 0, and with 5 pages a position of
        // 7 becomes 4.
        if (position > count) {
            position = count - 1;
        } else if (position < 0) {
            position = 0;
        }
        currentPosition = position;
        // Recorded here because currentPosition is already equal to this index, so the
        // onPageSelected call caused by setCurrentItem skips it.
        onPhotoShown(currentPosition, pagerAdapter.getItem(currentPosition));

        viewPager.setCurrentItem(position);
        updatePageInfo();

        Map<String, String> map = new HashMap<>();
        // A loadState of 0 marks success; onLoadFailed sends 2 with the same keys.
        map.put("loadState", String.valueOf(0));
        map.put("loadDuration", String.valueOf(System.currentTimeMillis() - loadStartTime));
        map.put("preCache", "0");
        map.put("loadUrl", WebUrls.VideoApiPaths.videoInfos);
        reportEvent("news_detail_load", photoSet, map);
    }

    /**
     * Sends the panel a 1-based page number; on the third of five pictures it passes total 5 and
     * cur 3.
     */
    private void updatePageInfo() {
        if (viewPager == null || photoSet == null || CollectionUtil.empty(photoSet.items)
                || detailPanel == null) {
            return;
        }
        int index = viewPager.getCurrentItem();
        // Guards against a pager index past the end of the set's items.
        if (index >= photoSet.items.size()) {
            return;
        }
        PhotoItem photoItem = photoSet.items.get(index);
        int total = photoSet.items.size();
        int cur = viewPager.getCurrentItem() + 1;
        detailPanel.bindPageInfo(photoItem, total, cur);
    }


    @Override
    public void onDoubleClick() {
        reportEvent("news_picture_dblclick", photoSet, null);
    }

    @Override
    public void onSavePhotoResult(boolean success) {
        // Counts and reports the download attempt only while the view is active, but the toast is
        // shown either way.
        if (active && photoSet != null) {
            NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(photoSet.mediaItem)).incrementDownload();
            reportEvent("news_picture_download", photoSet, null);
        }
        if (success) {
            ToastUtils.showShort("已保存至相册");
        } else {
            ToastUtils.showShort("保存文件失败");
        }
    }

    @Override
    public void onMediaItemLoaded(BbMediaItem mediaItem) {
        if (active) {
            // Only a true result from updatePhotoItemFromNew re-renders, always from position 0; a
            // false result or a null set leaves the retry tip showing.
            if (photoSet != null && photoSet.updatePhotoItemFromNew(mediaItem)) {
                showPhotoSet(photoSet, 0);
                hideTip();
            } else {
                showRetryTip();
            }
        }
    }

    @Override
    public void cmd(int cmd, Object... objs) {

    }

    public void onResume() {
        // Starts a span only when none is running and the user is present, so repeated onResume
        // calls do not move the start time.
        if (resumeTime == -1 && CommonUtils.isUserPresent(getContext())) {
            resumeTime = System.currentTimeMillis();
        }
    }

    public void onPause() {
        if (resumeTime != -1) {
            long delta = System.currentTimeMillis() - resumeTime;
            // A negative difference counts as zero. Example: resume at 10000 ms and pause at 16000
            // ms adds 6000 to readDuration.
            if (delta < 0) {
                delta = 0;
            }
            readDuration += delta;
            resumeTime = -1;
        }
    }

    /**
     * Must be called before onDetach, or onDetach returns without unregistering or releasing
     * anything.
     */
    public void onAttach() {
        registered = true;
        EventBus.getDefault().register(this);
    }

    public void onDetach() {
        if (!registered) {
            return;
        }
        registered = false;
        // Cleared first so results or events that arrive during and after teardown are ignored.
        active = false;

        EventBus.getDefault().unregister(this);
        if (commentController != null) {
            commentController.onDestroy();
        }
        if (detailPresent != null) {
            detailPresent.cancelRequest();
        }
        if (detailPanel != null) {
            detailPanel.unbind();
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }

        // Helpers are released even for a null or empty set, but no reading statistics are sent
        // for it.
        if (photoSet == null || photoSet.isEmptyPhotoSet()) {
            return;
        }

        Map<String, String> maps = new HashMap<>();
        // Completion is the share of pages in the adapter whose recorded picture is still one of
        // its items; seeing 3 of 8 pages gives "0.375", while readPic counts every recorded
        // position.
        if (pagerAdapter != null && pagerAdapter.getCount() > 0) {
            List<PhotoItem> currentItems = pagerAdapter.getItems();
            if (!CollectionUtil.empty(currentItems)) {
                // count the shown pictures that still belong to the adapter
                int completion = 0;
                for (int i = 0, count = shownItems.size(); i < count; i++) {
                    PhotoItem item = shownItems.valueAt(i);
                    if (item != null && currentItems.contains(item)) {
                        completion++;
                    }
                }
                if (completion >= 0) {
                    NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(photoSet.mediaItem)).setTotalPic(pagerAdapter.getCount());
                    NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(photoSet.mediaItem)).setReadPic(shownItems.size());
                    maps.put("completion", String.valueOf(completion * 1.0f / pagerAdapter.getCount()));
                }
            }
        }

        // Default sets send a news_picture_view event with "duration"; article and photo sets pass
        // "readDuration" to reportPicStats instead.
        if (photoSet.isDefaultType()) {
            maps.put("duration", String.valueOf(readDuration));
            reportEvent("news_picture_view", photoSet, maps);
            NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(photoSet.mediaItem)).setEntered(1);
        } else if (photoSet.isArticleType() || photoSet.isPhotoType()) {
            if (photoSet.mediaItem != null) {
                maps.put("readDuration", String.valueOf(readDuration));
                NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(photoSet.mediaItem)).reportPicStats(photoSet.mediaItem, maps);
            }
        }
    }

    @Override
    public void onRequestJump() {

    }

    @Override
    public void onRequestRetry() {
        // Retry repeats the fetch from showPhotoSet's empty-set branch and only runs when a
        // presenter and media item exist.
        if (detailPresent != null && photoSet != null && photoSet.mediaItem != null) {
            showLoadingTip();
            detailPresent.setMediaItem(photoSet.mediaItem);
        }
    }

    @Override
    public void onSubscribeData(boolean isFollow, List<CardDataItemForMain> list) {

    }

    @Override
    public void onSubscribeCombinationViewEvent(int src, int action, boolean onAuthor) {
        if (photoSet != null && photoSet.mediaItem != null && photoSet.mediaItem.getBbMediaUser() != null) {
            // Only action 1 marks the author as followed; other actions change nothing.
            if (action == 1) {
                NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(photoSet.mediaItem)).setFollowed(1);
            }
        }
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        // Skips repeat selections and indexes beyond the adapter, then updates the page label and
        // records the picture.
        if (index != currentPosition && pagerAdapter != null && index < pagerAdapter.getCount()) {
            currentPosition = index;
            updatePageInfo();
            onPhotoShown(currentPosition, pagerAdapter.getItem(currentPosition));
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onSlide(float offset) {
        // Drag feedback stops once closing is marked or the view is detached, so the fade is not
        // undone during the exit.
        if (closing || !active) {
            return;
        }
        if (container != null && container.getBackground() != null) {
            // fade background and status bar as the view is dragged away
            int alpha = (int) (MAX_ALPHA - offset * MAX_ALPHA);
            if (alpha < 0) {
                alpha = 0;
            } else if (alpha > MAX_ALPHA) {
                alpha = MAX_ALPHA;
            }
            background.setAlpha(alpha);

            if (activity != null) {
                // The status bar gets the same alpha over black so it fades together with the
                // background.
                SkinConfig.setStatusBarColor(activity, Color.argb(alpha, 0, 0, 0));
            }
        }
        if (detailPanel != null) {
            detailPanel.setSlideOffset(offset);
        }
    }

    /**
     * Reports loadState 2 with the error text, measured from the first showPhotoSet call, then
     * offers a retry tip.
     */
    @Override
    public void onLoadFailed(String errorInfo) {
        if (active) {
            Map<String, String> map = new HashMap<>();
            map.put("loadState", String.valueOf(2));
            map.put("loadDuration", String.valueOf(System.currentTimeMillis() - loadStartTime));
            map.put("preCache", "0");
            map.put("loadUrl", WebUrls.VideoApiPaths.videoInfos);
            map.put("errorInfo", StringUtils.maskNull(errorInfo));
            reportEvent("news_detail_load", photoSet, map);
            showRetryTip();
        }
    }

    @Override
    public void onCancel() {
        // A cancelled drag restores the background to full opacity, the status bar to solid black
        // and the panel views.
        if (container != null && background != null) {
            background.setAlpha(MAX_ALPHA);
            if (activity != null) {
                SkinConfig.setStatusBarColor(activity, Color.BLACK);
            }
        }
        if (detailPanel != null) {
            detailPanel.fadeInViews();
        }
    }

    @Override
    public void closeWithAnim(boolean anim, boolean fromAlbum) {
        // A close request that comes from the album on a photo set is ignored.
        if (fromAlbum && photoSet != null && photoSet.isPhotoType()) {
            return;
        }
        Context context = getContext();
        // Only chooses the transition used by PhotoDetailActivity, with enter and exit animations
        // or none; this method does not finish the activity.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()
                && context instanceof PhotoDetailActivity) {
            if (anim)
                ((PhotoDetailActivity) context).overridePendingAnim(R.anim.bb_pic_detail_enter_anim,
                        R.anim.bb_pic_detail_exit_anim);
            else
                ((PhotoDetailActivity) context).overridePendingAnim(0, 0);
        }
    }

    @Override
    public void onPictureClick(boolean hideOnCenter) {
        // A tap closes non-photo sets; on a photo set it toggles the panel, and the click is
        // reported only when the panel was expanded before the toggle.
        if (photoSet != null && !photoSet.isPhotoType()) {
            closeWithAnim(true, false);
            return;
        }
        if (photoSet != null && photoSet.isPhotoType()) {
            if (detailPanel != null) {
                if (detailPanel.isExpanded()) {
                    reportEvent("album_picture_click", photoSet, null);
                }
                detailPanel.toggle();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bb_pic_content_save_txt) {
            if (pagerAdapter == null || viewPager == null) {
                return;
            }

            // Saving needs write permission; without it, this call only requests the permission
            // with PhotoDetailActivity.REQUEST_CODE and saves nothing.
            int res = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (res == PackageManager.PERMISSION_GRANTED) {
                int index = viewPager.getCurrentItem();
                PhotoItem item = pagerAdapter.getItem(index);
                if (detailPresent != null) {
                    detailPresent.savePhoto(item);
                }
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PhotoDetailActivity.REQUEST_CODE);
            }
        } else if (view.getId() == R.id.news_details_title_back_img) {
            // The back image goes through the activity's own back handling.
            Context context = getContext();
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()
                    && context instanceof PhotoDetailActivity) {
                ((PhotoDetailActivity) context).onBackPressed();
            }
        }
    }

    public void setJumpComment(boolean jumpComment) {
        // Once skipBindArguments has run, a request to jump to the comments is dropped.
        this.jumpComment = jumpComment && !argumentsSkipped;
    }

    /** The page was not opened with arguments of its own: the opening extras (jump to the comments) are not applied. */
    public boolean argumentsSkipped;

    /**
     * Also clears any jumpComment set earlier, so it works whether called before or after
     * setJumpComment.
     */
    public void skipBindArguments() {
        argumentsSkipped = true;
        jumpComment = false;
    }

    /**
     * Needs photoSet to be set, as showPhotoSet does before calling it, because the statistics key
     * comes from its media item.
     */
    public void onPhotoShown(int position, PhotoItem item) {
        if (shownItems == null) {
            shownItems = new SparseArrayCompat<>();
        }
        shownItems.put(position, item);
        if (detailPanel != null) {
            // Each showing is counted as a deep picture when the panel is collapsed and as a
            // normal one when it is expanded, including repeat visits to the same page.
            if (!detailPanel.isExpanded()) {
                NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(photoSet.mediaItem)).incrementDeepPic();
            } else {
                NewsDetailStatistics.getByKey(BbMediaItem.getPageKey(photoSet.mediaItem)).incrementNormalPic();
            }
        }
    }

    /**
     * Bus handlers run on the main thread and only forward events while the view is active and the
     * matching helper exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLoginEvent(UserLoginEvent2 event) {
        if (active && bottomPresenter != null) {
            bottomPresenter.handleUserLogin(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentEvent(CommentEvent event) {
        if (active && bottomPresenter != null) {
            bottomPresenter.handleCommentEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoUpDownEvent(VideoUpDownEvent event) {
        if (active && bottomPresenter != null) {
            bottomPresenter.handleVideoUpDown(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFavorite(FavoriteEvent event) {
        if (active && bottomPresenter != null) {
            bottomPresenter.handleFavoriteEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateFollow(UpdateFollow event) {
        if (active && detailPanel != null && detailPanel.userInfoView != null && photoSet != null) {
            // The subscribe button changes only when updateFollowState reports that the set held
            // that user and its state changed.
            if (photoSet.updateFollowState(event.uid, event.follow == 1)) {
                detailPanel.userInfoView.updateSubscribeState(event.follow == 1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventShareDelete(ShareDeleteEvent event) {
        // When the shared item with this media id is deleted, the activity's transition is set to
        // the detail enter and exit animations.
        if (active && TextUtils.equals(event.getMediaId(), photoSet.mediaItem.getMediaId())) {
            Context context = getContext();
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()
                    && context instanceof PhotoDetailActivity) {
                ((PhotoDetailActivity) context).overridePendingAnim(R.anim.bb_pic_detail_enter_anim,
                        R.anim.bb_pic_detail_exit_anim);
            }
        }
    }
}
