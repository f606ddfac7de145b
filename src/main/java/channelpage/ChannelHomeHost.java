package channelpage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.kg.v1.channel.UserChannelHomeContract;
import com.kg.v1.channel.UserChannelHomePresenter;
import com.kg.v1.channel.view.UserChannelHomeHeadView;
import com.kg.v1.friends.user.BBUserChannelHomeContentFragment;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.pelteno.viewpager.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import app.detail.UserChannelNavHolder;
import app.userhome2.BaseHomeFragment;
import app.userhome2.HomeFragmentAdapter;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * A channel's home, as UserBaseSwipeActivity opens it with the channel's id ("aid"), the page it came from
 * ("from"), an optional broadcast order ("broadcastOrderId": its page is shown first) and a video just published
 * to it ("inserMediaId"). UserChannelHomePresenter asks for the channel (nav bar and head) and its pages; each
 * page is one content list in the tab pager, which finds this host as its parent (attachContentFragment) and reads
 * the source and the pending videos here. The owner's manage button opens the pages' edit page (request 273),
 * whose result the presenter merges back.
 */
public class ChannelHomeHost extends BaseHomeFragment<BaseHomeFragment.TabItem> implements UserChannelHomeContract.UserChannelHomeView {

    public String channelId;
    public String staticSource;
    public String broadcastOrderId;
    /** A video just published to the channel: the list puts it first when it loads. */
    public String insertMediaId;
    /** A video made for the channel while the page is open: the list adds it on resume and clears this. */
    public BbMediaItem createdMediaItem;
    public BBUserChannelHomeContentFragment contentFragment;
    public UserChannelHomePresenter presenter;
    public UserChannelHomeHeadView headView;
    public BbMediaItem mediaItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            channelId = IntentUtils.getStringExtra(args, "aid");
            staticSource = IntentUtils.getStringExtra(args, "from");
            broadcastOrderId = IntentUtils.getStringExtra(args, "broadcastOrderId");
            insertMediaId = IntentUtils.getStringExtra(args, "inserMediaId");
        }
        presenter = new UserChannelHomePresenter(getActivity(), channelId, this);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bb_topic_home_view;
    }

    @Override
    public View createHeadView() {
        headView = new UserChannelHomeHeadView(this, presenter);
        // the head's own strip and pager (the pages it shows as card rows), which it moves with the scroll
        LinearLayout tabs = new LinearLayout(getContext());
        tabs.setOrientation(LinearLayout.VERTICAL);
        PagerSlidingTabStrip strip = new PagerSlidingTabStrip(getContext());
        ViewPager pager = new ViewPager(getContext());
        pager.setId(View.generateViewId());
        tabs.addView(strip);
        tabs.addView(pager);
        headView.addView(tabs);
        headView.bindTabs(tabs, strip, pager);
        return headView;
    }

    @Override
    public BaseNavHolder createNavHolder(Activity activity) {
        return new UserChannelNavHolder(activity, presenter, mediaItem);
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        if (adapter == null) {
            adapter = new HomeFragmentAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(adapter);
        tabStrip.setViewPager(viewPager);
        requestChannel();
    }

    /** the channel (shown once the page can show a dialog: see enterEditMode) and its pages */
    public void requestChannel() {
        tips.showTip(Tips.TipType.LoadingTip);
        presenter.addChannel(channelId);
        presenter.removeChannel(channelId);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.loadData();
        presenter.enterEditMode();
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.refreshPages();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestRetry() {
        requestChannel();
    }

    @Override
    public Context getCtx() {
        return getContext();
    }

    /** the follow state the backend returned: the nav button shows it */
    @Override
    public void setEditable(boolean editable) {
        if (mediaItem != null && mediaItem.getBbMediaRelation() != null && navHolder != null) {
            mediaItem.getBbMediaRelation().setSubscribed(editable);
            navHolder.bindData(mediaItem);
        }
    }

    @Override
    public void showPages(List<PageDataModel> pages, BbMediaItem item) {
        if (!isAdded() || viewPager == null) {
            return;
        }
        List<TabItem> tabs = new ArrayList<>();
        for (PageDataModel page : pages) {
            if (TextUtils.isEmpty(page.cateId)) {
                page.cateId = "0";
            }
            page.fromSource = staticSource;
            BBUserChannelHomeContentFragment list = new BBUserChannelHomeContentFragment();
            list.setPageDataModel(page);
            tabs.add(new TabItem(list, page.title));
        }
        adapter.setItems(tabs);
        adapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
        if (presenter.isChannelSelected(broadcastOrderId)) {
            viewPager.setCurrentItem(presenter.getPageCount(), false);
        }
        headView.showPages(pages, item);
        tips.showTip(tabs.isEmpty() ? Tips.TipType.NODataTip_common : Tips.TipType.HideTip);
    }

    /** the pages' titles again (the pager's own pages are placed anew only when the pages change: showPages) */
    @Override
    public void notifyDataChanged() {
        if (tabStrip != null) {
            tabStrip.notifyDataSetChanged();
        }
    }

    /** a page the edit page changed: its list asks for its videos again */
    @Override
    public void updatePage(int position, PageDataModel pageDataModel) {
        if (adapter != null && position >= 0 && position < adapter.getCount() && pageDataModel.editState != 0
                && adapter.getItem(position).isAdded()) {
            ((BBUserChannelHomeContentFragment) adapter.getItem(position)).clickToPullDownRefresh(false);
        }
    }

    @Override
    public boolean canShowDialog() {
        return isResumed() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void showMediaItem(BbMediaItem item) {
        if (item == null || !isAdded()) {
            return;
        }
        mediaItem = item;
        navHolder.bindData(item);
        headView.showMediaItem(item);
    }

    /**
     * The content list tells the host it is showing: the host asks it for the channel's newest videos once
     * it is in front (a refresh when its time since the last visit has passed, as the home pages do). The
     * pager's page in view is told so (it acts on autoplay and a disliked card only then).
     */
    public void attachContentFragment(BBUserChannelHomeContentFragment fragment) {
        contentFragment = fragment;

        fragment.clickToPullDownRefresh(false);
    }

    public String getStaticSource() {
        return staticSource;
    }

    /** The page the channel was opened from, as a number for the list's play message (-1: none). */
    public int getPlayExtraArg() {
        return StringUtils.toInt(staticSource, -1);
    }
}
