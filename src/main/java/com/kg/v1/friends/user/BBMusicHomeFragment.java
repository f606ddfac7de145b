/*
 * Shows a music home page for one audio item, given by the "aid" argument. requestData has
 * MusicInfoDataPresent fetch the item, and the load callbacks pass the result to showMedia. On
 * success, showMedia binds the player, builds two tabs of list fragments, and refreshes the header
 * title and nav bar. On failure, it shows a retry tip. The loaded item is kept in mediaItem and is
 * shared by the click handler, the title-update event, the header and the plugin launch. EventBus
 * registration is tied to the view: it registers in onCreateView and unregisters in onDestroyView.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.Tips;
import com.kg.v1.eventbus.UpdateMusicTitleEvent;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import com.kg.v1.friends.user.base.UserBaseSwipeActivity;

import annotation.NonNull;
import annotation.Nullable;

import app.AppContext;
import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.friends.BbFriendsUtils;
import app.media.FriendMusicPlayView;
import loadmore.LoadMoreView;
import plugin.PluginLoader;
import service.ServiceLocator;
import app.statistics.StatisticsReporter;
import app.upload.UploadManager;
import app.userhome2.BaseHomeFragment;
import app.userhome2.HomeFragmentAdapter;
import app.view.ClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * 个人主页音乐模式页面
 */
public class BBMusicHomeFragment extends BaseHomeFragment<BaseHomeFragment.TabItem> implements SimpleListDataPresent.ListDataView<BbMediaItem> {

    /**
     * aId is sent as the "videoIds" request parameter and passed as the plugin's musicID.
     * Title-update events are matched against it. videoId only adds a "followedVid" entry when it
     * is non-empty.
     */
    public String aId, videoId;
    /**
     * showShot defaults to true when the argument is absent; false hides the photo button.
     */
    public boolean showShot;

    public TextView musicNameText;
    public LinearLayout editLayout;

    public FrameLayout playContainer;
    public FriendMusicPlayView musicPlayer;
    public ImageView photoImage;
    public BbMediaItem mediaItem;

    /**
     * These flags make each tab's page-show statistic fire at most once per fragment instance. The
     * first tab reports code 1 and the second reports code 2, whether it is reached from initTabs
     * or onPageSelected.
     */
    public boolean hotReported = false;
    public boolean newReported = false;

    public SimpleListDataPresent<BbMediaItem> dataPresent;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        aId = IntentUtils.getStringExtra(args, "aid");
        videoId = IntentUtils.getStringExtra(args,"videoId");
        showShot =  IntentUtils.getBooleanExtra(args, "showShot", true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bb_friend_music_home_view;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // Tabs are aligned to the left and vertically centred, with 18dp normal-weight text
        // coloured by a selector.
        tabStrip.getTabsContainer().setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tabStrip.setTextSize(UIUtils.dipToPx(getContext(), 18));
        tabStrip.setTypeface((Typeface) null, Typeface.NORMAL);
        tabStrip.setTextColorResource(R.drawable.common_nav_tab_selector_dmodel);

        photoImage = (ImageView) rootView.findViewById(R.id.bb_friend_music_home_photo_img);
        photoImage.setOnClickListener(clickListener);

        // The request starts before the visibility checks below. requestData does nothing if the
        // fragment is not attached.
        requestData();

        // The photo button stays visible only when the friend feature is on and showShot is true.
        if (!BbFriendsUtils.isFriendFeatureEnabled()) {
            photoImage.setVisibility(View.GONE);
        }
        else if (!showShot) {
            photoImage.setVisibility(View.GONE);
        }
    }

    @Override
    public BaseNavHolder createNavHolder(Activity activity) {
        return new MediaNavHolder(activity);
    }

    private void initTabs(){
        // The adapter and its two tabs are built only on the first successful load. Later loads
        // only re-attach listeners, notify the adapter and check the statistics for the current
        // page.
        if (adapter == null) {
            adapter = new HomeFragmentAdapter(getChildFragmentManager());
            viewPager.setAdapter(adapter);
            List<TabItem> tabs = new ArrayList<>();

            Fragment fragment = new BBMusicListFragment();
            fragment.setArguments(getArguments());
            tabs.add(new TabItem(fragment, "热门"));

            fragment = new BBMusicListFragment.BBMusicListFragmentNew();
            fragment.setArguments(getArguments());
            tabs.add(new TabItem(fragment, "最新"));

            adapter.setItems(tabs);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
        }

        scrollLayout.setOnScrollListener(this);
        viewPager.addOnPageChangeListener(this);
        adapter.notifyDataSetChanged();
        if (scrollLayout != null) {
            // This reports the page that is already showing when the tabs are set up, because that
            // page is not reached through a page change.
            if (viewPager.getCurrentItem() == 0 && !hotReported) {
                hotReported = true;
                StatisticsReporter.getInstance().reportMusicPageShow(String.valueOf(1));
            }
            if (viewPager.getCurrentItem() == 1 && !newReported) {
                newReported = true;
                StatisticsReporter.getInstance().reportMusicPageShow(String.valueOf(2));
            }
            // The current tab's fragment is cast to NetWorkErrorListener. Both list fragment
            // classes must implement it, or this throws ClassCastException.
            scrollLayout.getHelper().setCurrentContainer((LoadMoreView.NetWorkErrorListener) adapter.getItem(viewPager.getCurrentItem()));
        }

        tabStrip.setOnPageChangeListener(this);
    }

    /**
     * The presenter is created once, then given the arguments and added as a lifecycle observer.
     * Later calls, such as retries, reuse it and only show the loading tip and request again.
     */
    private void requestData() {
        if (!isAdded()) {
            return;
        }
        if (tips != null) {
            tips.setTipType(Tips.TipType.LoadingTip);
        }

        if (dataPresent == null) {
            dataPresent = new MusicInfoDataPresent(getActivity(), this);
            dataPresent.setArgs(getArguments());
            getLifecycle().addObserver(dataPresent);
        }

        dataPresent.requestLoad();
    }

    /**
     * On success, the item is stored before the tabs and header are refreshed, because
     * buildTitleText and the click handlers read the field. On failure, the Retry tip is shown,
     * and a retry comes back through onRequestRetry.
     */
    private void showMedia(BbMediaItem mediaItem, boolean success) {
        if (success) {
            this.mediaItem = mediaItem;

            if (tips != null) {
                tips.setTipType(Tips.TipType.HideTip);
            }

            if (musicPlayer != null) {
                musicPlayer.bindMediaItem(mediaItem);
            }

            //刷新tab
            initTabs();
            //刷新title
            refreshHeader(mediaItem);

            if (navHolder != null) {
                navHolder.bindData(mediaItem);
            }
        } else {
            if (tips != null) {
                tips.setTipType(Tips.TipType.Retry);
            }
        }
    }

    @Override
    public View createHeadView() {
        // The player is built with the application context inside the header's play container. The
        // edit area shows only when the base class's user has the same id as the logged-in user.
        View navHeader = View.inflate(getContext(), R.layout.bb_friend_music_home_tab_nav_view, null);
        playContainer = (FrameLayout) navHeader.findViewById(R.id.bb_friend_play_container);
        musicPlayer = new FriendMusicPlayView(AppContext.getInstance(), playContainer);
        musicNameText = (TextView) navHeader.findViewById(R.id.bb_friend_music_name_txt);
        editLayout = (LinearLayout) navHeader.findViewById(R.id.bb_friend_home_edit_ly);
        editLayout.setOnClickListener(clickListener);
        setEditVisible(user != null && TextUtils.equals(user.getUserId(), KgUserInfo.getInstance().getUserId()));
        return navHeader;
    }

    /**
     * Does nothing until createHeadView has found both views. Hiding the edit area also sets a
     * 28dp bottom margin on the title text.
     */
    private void setEditVisible(boolean visible) {
        if (editLayout == null || musicNameText == null){
            return;
        }

        if (visible) {
            editLayout.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) musicNameText.getLayoutParams();
            params.bottomMargin = UIUtils.dipToPx(AppContext.getInstance(), 28);
            musicNameText.setLayoutParams(params);
            editLayout.setVisibility(View.GONE);
        }
    }

    private void refreshHeader(BbMediaItem mediaItem) {
        if (mediaItem == null || musicNameText == null) {
            return;
        }

        BbMediaUser bbMediaUser = mediaItem.getBbMediaUser();

        if (bbMediaUser == null) {
            return;
        }
        BbMediaBasic mediaBasic = mediaItem.getBbMediaBasic();

        // Only an owner whose item has a basic block with an empty title gets the edit area shown.
        // Example: owner with title "" shows it, and owner with title "Rain" falls to the else
        // branch and hides it. An owner whose basic block is null leaves visibility unchanged, and
        // a non-owner always hides it.
        if (TextUtils.equals(bbMediaUser.getUserId(), KgUserInfo.getInstance().getUserId()) && (mediaBasic == null || TextUtils.isEmpty(mediaBasic.getTitle())))
        {
            if (mediaBasic == null || !TextUtils.isEmpty(mediaBasic.getTitle())){
            }
            else {
                setEditVisible(true);
            }
        } else {
            setEditVisible(false);
        }

        // The text comes from the mediaItem field rather than the parameter. Both callers pass
        // that same field object.
        musicNameText.setText(buildTitleText());
    }

    /**
     * Returns "" when there is no item or no basic block. Example: title "Rain" and nickname "Ann"
     * give "Rain - Ann". An empty title with source type 2 uses the nickname on both sides of the
     * original-sound pattern instead. Null parts go through StringUtils.maskNull.
     */
    private String buildTitleText() {
        if (mediaItem == null || mediaItem.getBbMediaBasic() == null){
            return "";
        }

        String title = mediaItem.getBbMediaBasic().getTitle();
        String nickName = mediaItem.getBbMediaUser() == null ? null : mediaItem.getBbMediaUser().getNickName();
        String pluginTitle;
        if (TextUtils.isEmpty(title) && mediaItem.getBbMediaBasic().getSourceType() == 2) {
                pluginTitle = String.format("%s 创作的原声 - %s", StringUtils.maskNull(nickName), StringUtils.maskNull(nickName));
        } else {
                pluginTitle = String.format("%s - %s", StringUtils.maskNull(title), StringUtils.maskNull(nickName));
        }

        return pluginTitle;
    }

    /**
     * Keeps its own copy of "aid", read in setArgs. Its parser requests the videoInfos path with
     * that id as "videoIds", sending an empty string when the id is empty.
     */
    public static class MusicInfoDataPresent extends SimpleListDataPresent<BbMediaItem> {
        public String aId;

        public MusicInfoDataPresent(Context context, ListDataView dataView) {
            super(context, dataView);
        }

        @Override
        public void setArgs(@NonNull Bundle arguments) {
            aId = IntentUtils.getStringExtra(arguments, "aid");
        }

        @Override
        public RequestParser createParser() {
            return new RequestParser<BbMediaItem>() {

                @NonNull
                @Override
                public String getUrl() {
                    return WebUrls.VideoApiPaths.videoInfos;
                }

                @NonNull
                @Override
                public Map<String, Object> getRequestParams() {
                    Map<String, Object> params = new HashMap<>();
                    params.put("videoIds", TextUtils.isEmpty(aId) ? "" : aId);
                    return params;
                }

                @Override
                public BbMediaItem parse(NetResponse<String> netResponse) {
                    // A missing response or body produces no item. Otherwise the first audio item
                    // in the body is used and tagged with statistic source 55.
                    if (netResponse == null || netResponse.getBody() == null) {
                        return null;
                    }
                    BbMediaItem bbMediaItem = CardFeedParser.parseFirstAudioItem(netResponse.getBody());
                    if (bbMediaItem != null) {
                        bbMediaItem.setStatisticFromSource(55);
                    }
                    return bbMediaItem;
                }
            };
        }
    }


    public void onLoadStart() {

    }

    @Override
    public void onLoadDataSucc(@NonNull BbMediaItem data) {
        // A null item is handled like a load error, so the Retry tip appears.
        if (data != null) {
            showMedia(data, true);
        } else {
            showMedia(null, false);
        }
    }

    @Override
    public void onLoadDataErr(@NonNull String errMsg) {
        showMedia(null, false);
    }

    public void onLoadFinish() {

    }

    @Override
    public void onRequestRetry() {
        requestData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateMusicTitleEvent(UpdateMusicTitleEvent event) {
        // Events that arrive before an item has loaded, or after the fragment is detached, are
        // dropped.
        if (!isAdded() || mediaItem == null) {
            return;
        }

        // The title is changed only for the same aid, with a non-empty new title and an existing
        // basic block. The shared item is edited in place, so the header refresh can hide the edit
        // area once an owner's title becomes non-empty.
        if (aId != null && TextUtils.equals(aId, event.aId)
                && !TextUtils.isEmpty(event.title) && mediaItem.getBbMediaBasic() != null) {
            mediaItem.getBbMediaBasic().setTitle(event.title);
            refreshHeader(mediaItem);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (musicPlayer != null) {
            musicPlayer.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters from EventBus before super tears the view down. The player is destroyed
        // after that.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        if (musicPlayer != null) musicPlayer.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // Position 0 reports code 1 and position 1 reports code 2. It uses the same once-only
        // flags as initTabs.
        if (position == 0 && hotReported == false) {
            hotReported = true;
            StatisticsReporter.getInstance().reportMusicPageShow(String.valueOf(1));
        }
        if (position == 1 && newReported == false) {
            newReported = true;
            StatisticsReporter.getInstance().reportMusicPageShow(String.valueOf(2));
        }
    }

    /**
     * Handles clicks on both the photo button and the edit area.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void handleClick(View v) {
            int id = v.getId();
            // The follow statistic is reported even if no item has loaded. The plugin opens only
            // when there is both an activity and an item.
            if (id == R.id.bb_friend_music_home_photo_img) {
                // 添加统计
                StatisticsReporter.getInstance().reportFollowButtonClick(mediaItem);
                if (getActivity() != null && mediaItem != null) {
                    openMusicPlugin(getActivity(), aId, buildTitleText(), pickPlayUrl());
                }
            }
            else if (id == R.id.bb_friend_home_edit_ly) {
                // Opens the title page with the current title, or "" when there is no basic block,
                // plus the aid.
                UserBaseSwipeActivity.startTitledPage(getActivity(), mediaItem == null || mediaItem.getBbMediaBasic() == null ? "" : mediaItem.getBbMediaBasic().getTitle(), aId);
            }
        }
    };

    /**
     * Upload callbacks are registered before the plugin loader is looked up, so they stay
     * registered even when no loader is found and the method returns. mediaItem is dereferenced
     * without a check, so callers must make sure an item is loaded. The context is cast to
     * Activity and loaded with mode 1.
     */
    public void openMusicPlugin(@NonNull Context context, @NonNull String mid, @Nullable String title, @Nullable String url) {
        UploadManager.getInstance().registerUploadCallbacks();
        PluginLoader pluginAgent = (PluginLoader) ServiceLocator.getInstance()
                .get("component.bobo.plugin.load");
        if (null == pluginAgent) {
            return;
        }
        final Map<String, String> musicData = new HashMap<>();
        musicData.put("musicID", mid);
        musicData.put("source", String.valueOf(mediaItem.getStatisticFromSource()));
        musicData.put("musicTitle", title == null ? "" : title);
        musicData.put("musicDownloadUrl", url);
        if (!TextUtils.isEmpty(videoId)) {
            musicData.put("followedVid", videoId);
        }
        pluginAgent.load((Activity) context, 1, musicData);
    }

    /**
     * Prefers the first play URL and falls back to the second. Returns null when the item or its
     * play-URL object is missing.
     */
    private String pickPlayUrl() {
        if(mediaItem == null || mediaItem.getBbAudioPlayUrl() == null) {
            return null;
        }
        if (mediaItem.getBbAudioPlayUrl().getUrl() != null) {
            return mediaItem.getBbAudioPlayUrl().getUrl();
        }
        return mediaItem.getBbAudioPlayUrl().getUrl2();
    }
}
