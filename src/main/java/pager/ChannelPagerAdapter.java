package pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.kg.v1.index.base.BasePageFragmentV3;
import com.kg.v1.index.base.FeedSeeAgainFragmentV3;
import com.kg.v1.index.base.IBasePageFragment;
import com.kg.v1.index.follow.HomeFollowFeedFragment;
import com.mirovex.v1.model.PageDataModel;

import java.util.ArrayList;
import java.util.List;

import player.FloatPlayerController;

/**
 * The pages of a channel strip, one a channel: the follow channel (257) is the follow feed, the
 * "see again" channel (9999) its own feed, any other channel a feed page of its cards. Each page
 * gets its channel and the float player; the pages made are kept by position while they live.
 */
public class ChannelPagerAdapter extends FragmentStatePagerAdapter {

    public static final String FOLLOW_CHANNEL_ID = "257";
    public static final String SEE_AGAIN_CHANNEL_ID = "9999";

    public final List<PageDataModel> pages = new ArrayList<>();
    public final SparseArray<Fragment> fragments = new SparseArray<>();
    public FloatPlayerController floatPlayer;
    /** the first page shows its tip when it is made */
    public boolean startAtFirst;

    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setData(List<PageDataModel> data) {
        pages.clear();
        if (data != null) {
            pages.addAll(data);
        }
    }

    public List<PageDataModel> getPageList() {
        return pages;
    }

    public void setFloatPlayer(FloatPlayerController floatPlayer) {
        this.floatPlayer = floatPlayer;
    }

    public void setStartAtFirst(boolean startAtFirst) {
        this.startAtFirst = startAtFirst;
    }

    /**
     * @return the page at position while it lives, else null
     */
    public Fragment getFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < pages.size() ? pages.get(position).name : null;
    }

    @Override
    public Fragment getItem(int position) {
        PageDataModel page = pages.get(position);
        // the strip names a channel by its id; the channel's page asks for its feed by cateId
        page.cateId = page.id;
        Fragment fragment;
        if (TextUtils.equals(page.id, FOLLOW_CHANNEL_ID)) {
            fragment = new HomeFollowFeedFragment();
        } else if (TextUtils.equals(page.id, SEE_AGAIN_CHANNEL_ID)) {
            fragment = new FeedSeeAgainFragmentV3();
        } else {
            BasePageFragmentV3 feedPage = new BasePageFragmentV3();
            feedPage.isShowTip = position == 0 && startAtFirst;
            fragment = feedPage;
        }
        if (fragment instanceof IBasePageFragment) {
            ((IBasePageFragment) fragment).setPageDataModel(page);
            ((IBasePageFragment) fragment).setOuterSquarePlayCooperation(floatPlayer);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object item = super.instantiateItem(container, position);
        if (item instanceof Fragment) {
            fragments.put(position, (Fragment) item);
        }
        return item;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The channels can change order or come and go: every page is placed again.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Lets go of the pages and the float player.
     */
    public void release() {
        fragments.clear();
        floatPlayer = null;
    }
}
