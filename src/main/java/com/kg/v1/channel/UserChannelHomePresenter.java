/*
 * Drives a channel home screen: it fetches the channel's info item, its category pages and its
 * follow state through three named network tasks, and pushes each result to the view. Each request
 * cancels any earlier task of the same name before posting. onSuccess and onFailure pick a branch
 * by task name and read back the burden object given at post time, which is a topic id string or a
 * follow boolean. topicItem, pageDataList, selectedIndex, pendingSubscribe and browseStartTime are
 * shared between the request methods, the click handler and the callbacks. loadData must come
 * before refreshPages for a viewing duration to be reported.
 */
package com.kg.v1.channel;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;
import app.cards.CardFeedParser;
import app.event.EventBus2;
import app.friends.BbFriendsUtils;
import app.friends2.FriendPublishDialog;
import app.statistics.StatisticsReporter;
import app.userhome.UserInfoHeader;
import app.userhome2.SafeMessageHandler;
import app.webview.WebPageLauncher;

import bovalue.BoValueUrlBuilder;

import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;
import com.kg.v1.share.ShareBean;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;

import feature.FeatureSwitch;

import app.api2.WebUrls;

import plugin.PluginLoader;

import service.ServiceLocator;

import app.prefs3.ConfigManager;

import share.ShareManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.CollectionUtil;

public class UserChannelHomePresenter extends UserChannelHomeContract.Presenter implements LifecycleObserver {
    /**
     * The three task names are keys for cancelTask and postTaskWithBody and also choose the branch
     * in onSuccess and onFailure; topicId is the channel id given at construction.
     */
    public String subscribeTaskName = "subscribeChannelTask", channelInfoTaskName = "requestChannelInfoTask"
            , cateListTaskName = "requestChannelCateList", topicId;
    /**
     * Zero means no timing is running; between loadData and refreshPages it holds the start time
     * in milliseconds, and inside refreshPages it briefly holds the duration.
     */
    public long browseStartTime = 0;
    /**
     * Stays -1 until selectTab is called or isChannelSelected finds a match.
     */
    public int selectedIndex = -1;
    public BbMediaItem topicItem;
    /**
     * Set by addChannel when the view cannot show a dialog yet; enterEditMode reads it and clears
     * it.
     */
    public boolean pendingSubscribe = false;
    /**
     * Replaced as a whole when a category list arrives or fails; addPage inserts into it and
     * handleActivityResult edits its entries in place.
     */
    public List<PageDataModel> pageDataList = new LinkedList<>();
    public ObjectAnimator animator;

    public UserChannelHomePresenter(Context context, String topicId, UserChannelHomeContract.UserChannelHomeView appendMediaView) {
        super(context, appendMediaView);
        this.topicId = topicId;
    }

    @Override
    public void selectTab(int index) {
        this.selectedIndex = index;
    }

    @Override
    public boolean isChannelSelected(String cateId) {
        if (!TextUtils.isEmpty(cateId)) {
            int cateCount = pageDataList != null ? pageDataList.size() : 0;
            for (int i = 0; i < cateCount; i++) {
                if (TextUtils.equals(pageDataList.get(i).getId(), cateId)) {
                    selectedIndex = i;
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public List<PageDataModel> getPageList() {
        return pageDataList;
    }

    @Override
    public int getPageCount() {
        // Returns the selected tab index, not the list size, so it is -1 before any selection.
        return selectedIndex;
    }

    @Override
    public void moveToTop(String topicId) {
        if (TextUtils.isEmpty(topicId) && view != null) {
            view.showMediaItem(null);
        } else {
            cancelTask(channelInfoTaskName);
            Map<String, Object> params = new HashMap<>();
            params.put("videoIds", topicId);
            postTaskWithBody(channelInfoTaskName, WebUrls.VideoApiPaths.videoInfos, params, topicId);
        }
    }

    @Override
    public boolean hasPendingChanges() {
        for (PageDataModel model : pageDataList) {
            EventBus2.getInstance().clearItems("_" + model.getId());
        }
        return true;
    }

    @Override
    public void enterEditMode() {
        // Retries a deferred addChannel; the flag is cleared first, and because canShowDialog was
        // just true, addChannel goes straight to moveToTop.
        if (pendingSubscribe) {
            if (view.canShowDialog()) {
                pendingSubscribe = false;
                addChannel(topicId);
            }
        }
    }

    @Override
    public void exitEditMode() {
        if (view != null) {
            view.notifyDataChanged();
        }
    }

    @Override
    public void loadData() {
        // Records the start of viewing; refreshPages later turns this into a duration.
        browseStartTime = System.currentTimeMillis();
    }

    @Override
    public void refreshPages() {
        // With no start stamp nothing is sent, so a second refreshPages without a new loadData
        // reports nothing.
        if (browseStartTime == 0) {
            return;
        }
        // The field is reused to hold the duration, e.g. start 10000 and now 25000 give "15000".
        browseStartTime = System.currentTimeMillis() - browseStartTime;
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(browseStartTime));
        params.put("topicId", topicId);
        StatisticsReporter.sendStatistic("group_principal_duration", params);
        // Reset so the same interval is never reported twice.
        browseStartTime = 0;
    }

    @Override
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        // All three tasks are cancelled before context and view are dropped; any callback that
        // still arrives passes the isReady check in onSuccess and onFailure first.
        cancelTask(channelInfoTaskName);
        cancelTask(subscribeTaskName);
        cancelTask(cateListTaskName);
        mContext = null;
        view = null;
    }

    /**
     * op "1" follows and "-1" unfollows. The response arrives in the subscribe branch of
     * onSuccess, which sets editability from the returned flag and the op (handed on as isFollow).
     */
    @Override
    public void updateFollowState(String topicId, boolean isFollow) {
        // An empty id with a live view only marks the screen not editable and sends no request.
        if (TextUtils.isEmpty(topicId) && view != null) {
            view.setEditable(false);
        } else {
            cancelTask(subscribeTaskName);
            Map<String, Object> params = new HashMap<>();
            params.put("targetIds", topicId);
            params.put("action", "subscribe");
            params.put("op", isFollow ? "1" : "-1");
            postTaskWithBody(subscribeTaskName, WebUrls.VideoApiPaths.collectAction, params, isFollow);
        }
    }

    @Override
    public void addChannel(String cateId) {
        if (!TextUtils.isEmpty(cateId)) {
            if (view.canShowDialog()) {
                moveToTop(cateId);
            } else {
                pendingSubscribe = true;
            }
        }
    }

    @Override
    public void removeChannel(String cateId) {
        // An empty id with a live view shows a local list holding only the "new" page; otherwise
        // the category list is requested with the id as burden, and onSuccess passes that id to
        // buildParticipationPages.
        if (TextUtils.isEmpty(cateId) && view != null) {
            pageDataList = addNewCate(cateId, null);
            view.showPages(pageDataList, topicItem);
        } else {
            cancelTask(cateListTaskName);
            Map<String, Object> params = new HashMap<>();
            params.put("topicId", cateId);
            postTaskWithBody(cateListTaskName, WebUrls.VideoApiPaths.topicBdList, params, cateId);
        }
    }

    /**
     * Appends a fixed first page with id "0" and pageType 0 to the given list, or to a new one
     * when null, and returns that same list; buildParticipationPages depends on this in-place
     * append and ignores the return value.
     */
    private List<PageDataModel> addNewCate(String topicId, List<PageDataModel> pageList) {
        if (pageList == null) {
            pageList = new ArrayList<>();
        }
        PageDataModel dataModel = new PageDataModel();
        dataModel.setTopicId(topicId);
        dataModel.title = AppContext.getContext().getString(R.string.kg_user_channel_cate_new);
        dataModel.setEnabled(true);
        dataModel.setId("0");
        dataModel.pageType = 0;
        dataModel.tagId = "272";
        dataModel.setUrl(WebUrls.VideoApiPaths.topicVideos);
        pageList.add(dataModel);
        return pageList;
    }

    /**
     * Builds a one-page list with pageType 1 that carries extraParam and points at the recommend
     * index URL.
     */
    public List<PageDataModel> buildHotCate(String topicId, String extraParam) {
        List<PageDataModel> pageList = new ArrayList<>();
        PageDataModel dataModel = new PageDataModel();
        dataModel.setTopicId(topicId);
        dataModel.title = AppContext.getContext().getString(R.string.kg_user_channel_cate_hot);
        dataModel.setEnabled(true);
        dataModel.pageType = 1;
        dataModel.extraParam = extraParam;
        dataModel.tagId = "272";
        dataModel.setUrl(WebUrls.VideoApiPaths.recommendIndex);
        pageList.add(dataModel);
        return pageList;
    }

    @Override
    public void reportEvent(String eventCode, String tag) {
        if (!TextUtils.isEmpty(eventCode) && !TextUtils.isEmpty(tag)) {
            cancelTask(subscribeTaskName);
            Map<String, Object> params = new HashMap<>();
            params.put("targetIds", eventCode);
            params.put("action", "subscribe");
            postTaskWithBody(subscribeTaskName, WebUrls.VideoApiPaths.collectAction, params, null);
        }
    }

    @Override
    public boolean isEditing() {
        // True only when the config holds a non-empty value under the same key the value-layout
        // click uses as its base URL.
        String url = ConfigManager.getInstance().getString("bb_user_channel_bovalue_base_url", null);
        return !TextUtils.isEmpty(url);
    }

    /**
     * The result starts with the "new" page, followed by one pageType 2 page for each media item
     * that has basic and stat data and a non-empty participation count other than 0.
     */
    private List<PageDataModel> buildParticipationPages(String result, String topicId) {
        List<BbMediaItem> mediaList = CardFeedParser.parseMediaItems(result);
        List<PageDataModel> pageList = new ArrayList<>();
        addNewCate(topicId, pageList);
        int size = CollectionUtil.size(mediaList);
        if (size > 0) {
            int index = 0;
            for (int i = 0; i < size; i++) {
                BbMediaItem model = mediaList.get(i);
                if (model != null && model.getBbMediaBasic() != null && model.getBbMediaStat() != null
                        && !TextUtils.isEmpty(model.getBbMediaStat().getParticipationNum())
                        && Integer.parseInt(model.getBbMediaStat().getParticipationNum()) != 0) {
                    PageDataModel dataModel = new PageDataModel();
                    dataModel.setTopicId(topicId);
                    dataModel.title = model.getBbMediaBasic().getTitle();
                    dataModel.setEnabled(true);
                    dataModel.pageType = 2;
                    // sortIndex counts only the items kept, e.g. counts "5","0","3" give sortIndex
                    // 0 and 1 at list positions 1 and 2.
                    dataModel.sortIndex = index;
                    dataModel.participationNum = model.getBbMediaStat().getParticipationNum();
                    dataModel.setId(model.getMediaId());
                    dataModel.tagId = "272";
                    dataModel.setUrl(WebUrls.VideoApiPaths.topicBdMedias);
                    pageList.add(dataModel);
                    index++;
                }
            }
        }
        return pageList;
    }

    @Override
    public void addPage(PageDataModel dataModel) {
        // Inserts only when the list is non-empty and its size is at least the insert index, e.g.
        // size 3 and index 1 insert at position 1; otherwise the page is dropped, but the view is
        // still refreshed.
        if (!CollectionUtil.empty(pageDataList) && pageDataList.size() >= FeatureSwitch.getInsertIndex()) {
            pageDataList.add(FeatureSwitch.getInsertIndex(), dataModel);
        }
        view.showPages(pageDataList, topicItem);
    }

    @Override
    public void openMediaItem(Activity activity, BbMediaItem mediaItem) {
        // Shares only while SafeMessageHandler reports the activity alive; the media id is used as
        // the share, video and topic id, and 77 is used as both source and from.
        if (mediaItem != null && SafeMessageHandler.isOwnerAlive(activity)) {
            ShareBean shareBean = new ShareBean().setShareId(mediaItem.getMediaId())
                    .setVideoId(mediaItem.getMediaId()).setTopicId(mediaItem.getMediaId())
                    .setNewTopicUi(mediaItem.isNewTopicUI()).setBroadcastOrderId(mediaItem.getBroadcastOrderId())
                    .setUid(mediaItem.getUserId()).setShareTitle(mediaItem.getBbMediaBasic().getTitle())
                    .setShowDisLike(false).setShowFav(false).setShowUp(false).setShowReport(false)
                    .setShareContent(mediaItem.getBbMediaBasic().getSummary()).setShareType(ShareBean.TYPE_SHARE_USER_CHANNEL)
                    .setShareImageUrl(mediaItem.getLogo()).setStatisticFromSource(77)
                    .setFrom(77);
            ShareManager.getInstance().share(activity, 0, shareBean);
            StatisticsReporter.getInstance().reportShareClick(shareBean, "");
        }
    }

    @Override
    public boolean handleItemLongClick(Activity activity, View view, BbMediaItem mediaItem) {
        // Picks an action by the clicked view's id and returns true when it handled the click; a
        // null item, an unmatched id, or the participate button with an empty media id returns
        // false.
        if (mediaItem == null) {
            return false;
        }
        int viewId = view.getId();
        if (viewId == R.id.bb_friend_topic_participate_btn) {
            if (!TextUtils.isEmpty(mediaItem.getMediaId())) {
                BbFriendsUtils.playPressAnimation(view);
                FriendPublishDialog.showWithTopic(activity, mediaItem.getMediaId());
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("topicId", mediaItem.getMediaId());
                StatisticsReporter.sendStatistic("attend_button_click", params);
                return true;
            }
        } else if (viewId == R.id.bb_user_channel_bvalue_layout) {
            String baseUrl = ConfigManager.getInstance().getString("bb_user_channel_bovalue_base_url", null);
            String url = BoValueUrlBuilder.buildUrl(baseUrl, mediaItem);
            new WebPageLauncher.ActionJumpBuilder(activity)
                    .setUrl(url)
                    .setType(4)
                    .build()
                    .start();
            StatisticsReporter.getInstance().reportBozhiEntranceClick(mediaItem
                    , 77, 2);
            return true;
        } else if (viewId == R.id.nav_add_channel_btn) {
            // When the channel's user id matches the signed-in user, the management screen opens
            // with request code 273, whose result handleActivityResult reads; for anyone else the
            // click toggles the follow state.
            if (TextUtils.equals(mediaItem.getUserId(), KgUserInfo.getInstance().getUserId())) {
                List<PageDataModel> pageList = getPageList();
                if (CollectionUtil.empty(pageList)) {
                    return true;
                }
                // Pages with an empty id are left out; the "new" page has id "0", so it is kept.
                List<PageDataModel> showedPageList = new ArrayList<>();
                for (PageDataModel model : pageList) {
                    if (TextUtils.isEmpty(model.getId())) {
                        continue;
                    }
                    showedPageList.add(model);
                }
                StatisticsReporter.sendStatistic("topic_manage_click", mediaItem.getMediaParams());
                // The screen is started from mContext cast to Activity, not from the activity
                // parameter.
                UserBaseSwipeActivity.startMediaDataForResult(
                        (Activity) mContext,
                        mediaItem,
                        showedPageList,
                        273);
                return true;
            } else {
                // A selected button means the user already follows, e.g. selected true gives
                // isFollow false and op "-1".
                updateFollowState(mediaItem.getMediaId(), !view.isSelected());
                StatisticsReporter.getInstance().reportFollowClick(
                        mediaItem, null, 77, !view.isSelected());
                return true;
            }
        } else if (viewId == R.id.title_user_channel_share_img) {
            UserInfoHeader.reportEvent("group_principa_more_click", 5, -1, KgUserInfo.getInstance().getUserId());
            openMediaItem(activity, mediaItem);
            return true;
        } else if (viewId == R.id.user_home_float_view) {
            // If no plugin loader is registered, the click is still consumed but nothing opens.
            PluginLoader loader = (PluginLoader) ServiceLocator.getInstance().getService("component.bobo.plugin.load");
            if (loader == null) {
                return true;
            }
            HashMap<String, String> params = new HashMap<>();
            JSONObject model;
            params.put("createByMe", String.valueOf(TextUtils.equals(KgUserInfo.getInstance().getUserId(), mediaItem.getUserId())));
            // On a JSONException the trace is printed, topicInfo and playList are not added, and
            // the plugin is still launched with the remaining params.
            try {
                model = new JSONObject();
                model.put("id", mediaItem.getMediaId());
                model.put("title", mediaItem.getBbMediaBasic() != null ? mediaItem.getBbMediaBasic().getTitle() : "");
                List<PageDataModel> pageList = getPageList();
                JSONArray array = new JSONArray();
                if (!CollectionUtil.empty(pageList)) {
                    JSONObject childObj;
                    for (PageDataModel dataModel : pageList) {
                        // A child object is created for every page, but pages with an empty id are
                        // skipped before it is filled or added.
                        childObj = new JSONObject();
                        if (TextUtils.isEmpty(dataModel.getId())) {
                            continue;
                        }
                        childObj.put("id", dataModel.getId());
                        childObj.put("title", dataModel.title);
                        array.put(childObj);
                    }
                }
                params.put("topicInfo", model.toString());
                params.put("playList", array.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.put("out_ab_import_video_new", String.valueOf(true));
            loader.launch((Activity) mContext, 2, params);
            return true;
        }
        return false;
    }

    @Override
    public void setViewChecked(View view, boolean isChecking) {

    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For request 273 with RESULT_OK, editState, editInfo and sortIndex are copied from each
        // returned model onto the first current page with the same id, and the view is told that
        // page's index; returned models with no match are ignored.
        if (requestCode == 273) {
            if (resultCode == Activity.RESULT_OK) {
                List<PageDataModel> pageDataModels = data.getParcelableArrayListExtra("page_data_model");
                for (PageDataModel model : pageDataModels) {
                    for (PageDataModel curModel : pageDataList) {
                        if (TextUtils.equals(curModel.getId(), model.getId())) {
                            curModel.editState = model.editState;
                            curModel.editInfo = model.editInfo;
                            curModel.sortIndex = model.sortIndex;
                            view.updatePage(pageDataList.indexOf(curModel), curModel);
                            break;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSuccess(@NonNull String taskName, @NonNull NetResponse<String> netResponse, @Nullable Object o) {
        // The result branch is chosen by task name, with o being the burden given when the task
        // was posted.
        if (!isReady()) {
            return;
        }
        String result = netResponse.getBody();
        if (TextUtils.equals(channelInfoTaskName, taskName)) {
            // topicItem is kept so later showPages calls from other branches pass it along.
            topicItem = CardFeedParser.parseFirstAudioItem(result);
            if (topicItem != null) {
                topicItem.setStatisticFromSource(77);
            }
            view.showMediaItem(topicItem);
        } else if (TextUtils.equals(subscribeTaskName, taskName)) {
            // ret "1" says the change asked for was made (as the channel centre and the follow tab read it), so
            // after an unfollow (o false) the channel is not followed whatever ret says
            boolean isSubscribe = CardFeedParser.isFlagEnabled(result) && !Boolean.FALSE.equals(o);
            view.setEditable(isSubscribe);
        } else if (TextUtils.equals(cateListTaskName, taskName)) {
            // o is the category id that removeChannel posted as burden.
            pageDataList = buildParticipationPages(result, (String) o);
            view.showPages(pageDataList, topicItem);
        }
    }

    @Override
    public void onFailure(@NonNull String taskName, @NonNull NetException exception, @Nullable Object o) {
        if (!isReady()) {
            return;
        }
        if (TextUtils.equals(channelInfoTaskName, taskName)) {
            view.showMediaItem(null);
        } else if (TextUtils.equals(subscribeTaskName, taskName)) {
            view.setEditable(false);
        } else if (TextUtils.equals(cateListTaskName, taskName)) {
            pageDataList = addNewCate((String) o, null);
            view.showPages(pageDataList, topicItem);
        }
    }
}
