package channelpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.friends.user.BBUserChannelHomeContentFragment;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A channel's pages for editing, as UserBaseSwipeActivity opens it with the channel
 * ("media_data") and its pages ("page_data_model"): one content list a page, side by side in a
 * pager. The lists find this parent and show their cards in edit mode.
 */
public class ChannelEditParent extends Fragment {

    public BbMediaItem mediaItem;
    public final List<PageDataModel> pages = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Serializable media = args.getSerializable("media_data");
            if (media instanceof BbMediaItem) {
                mediaItem = (BbMediaItem) media;
            }
            ArrayList<PageDataModel> list = args.getParcelableArrayList("page_data_model");
            if (list != null) {
                pages.addAll(list);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(R.id.fragment_content_container);
        return pager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((ViewPager) view).setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                BBUserChannelHomeContentFragment list = new BBUserChannelHomeContentFragment();
                list.setPageDataModel(pages.get(position));
                return list;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                PageDataModel page = pages.get(position);
                return page.title != null ? page.title : page.name;
            }
        });
    }
}
