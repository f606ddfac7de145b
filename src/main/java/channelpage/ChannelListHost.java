/*
 * Builds its view in code, a full-size pager under a tip layer, then sets an adapter that reads
 * the tags list on every call and asks the presenter for tags. The presenter is made in onCreate
 * and tied to this lifecycle. It answers through showTagTabs, which refills the list and notifies
 * the adapter, or through onError.
 */
package channelpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kg.v1.channel.UserChannelListAllContract;
import com.kg.v1.channel.UserChannelListAllPresenter;
import com.kg.v1.channel.UserChannelListAllSubFragment;
import com.mirovex.v1.model.PageDataModel;
import com.pelteno.view.Tips;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;

/**
 * All users' channels (UserBaseSwipeActivity's simple page, opened from "all channels"): the
 * channel tags are asked for first, then each tag's channels fill one page of a pager. While the
 * tags load the tip shows loading; a failure shows retry, and a tap asks again.
 */
public class ChannelListHost extends Fragment implements UserChannelListAllContract.IView, Tips.TipCallback {

    public UserChannelListAllPresenter presenter;
    public ViewPager pager;
    public Tips tips;
    /**
     * The adapter's getItem, getCount and getPageTitle read this list live, so change it only
     * together with notifyDataSetChanged.
     */
    public final List<PageDataModel> tags = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UserChannelListAllPresenter(getContext(), this);
        getLifecycle().addObserver(presenter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        pager = new ViewPager(inflater.getContext());
        // The state pager adapter adds its page fragments to the container's id, so the pager
        // needs one.
        pager.setId(R.id.fragment_content_container);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tips = new Tips(inflater.getContext());
        tips.setTipCallback(this);
        // Added after the pager, so the tips cover it while they are shown.
        root.addView(tips, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The adapter may destroy pages that are out of view and ask for them again, so
                // each call builds a fresh sub fragment for the tag at that position.
                UserChannelListAllSubFragment page = new UserChannelListAllSubFragment();
                page.setPageDataModel(tags.get(position));
                return page;
            }

            @Override
            public int getCount() {
                return tags.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                PageDataModel tag = tags.get(position);
                return tag.name != null ? tag.name : tag.title;
            }
        });
        // Asked only after the adapter is set, so showTagTabs has an adapter to notify.
        requestTags();
    }

    public void requestTags() {
        tips.showTip(Tips.TipType.LoadingTip);
        presenter.requestTabList();
    }

    @Override
    public void showTagTabs(List<? extends PageDataModel> dataList) {
        // An answer that arrives after detach, or before the view exists, is dropped.
        if (!isAdded() || pager == null) {
            return;
        }
        tags.clear();
        if (dataList != null) {
            tags.addAll(dataList);
        }
        pager.getAdapter().notifyDataSetChanged();
        // A null or empty answer shows the no-data tip rather than a blank pager.
        tips.showTip(tags.isEmpty() ? Tips.TipType.NODataTip_common : Tips.TipType.HideTip);
    }

    @Override
    public void onError(Exception exception) {
        // A tap on the retry tip comes back through onRequestRetry, which shows loading and asks
        // again.
        if (isAdded() && tips != null) {
            tips.showTip(Tips.TipType.Retry);
        }
    }

    @Override
    public void onRequestRetry() {
        requestTags();
    }
}
