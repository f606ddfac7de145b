package channelpage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kg.v1.friends.user.BBUserChannelHomeContentFragment;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;

import app.api2.WebUrls;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * A channel's home page, as UserBaseSwipeActivity opens it with the channel's id ("aid"), the
 * page it came from ("from"), an optional broadcast order ("broadcastOrderId") and a video just
 * published to it ("inserMediaId"): the channel's videos in one content list, which finds this
 * host as its parent (attachContentFragment) and reads the source and the pending videos here.
 */
public class ChannelHomeHost extends Fragment {

    public static final String TAG_CONTENT = "channel_home_content";

    public String channelId;
    public String staticSource;
    public String broadcastOrderId;
    /** A video just published to the channel: the list puts it first when it loads. */
    public String insertMediaId;
    /** A video made for the channel while the page is open: the list adds it on resume and clears this. */
    public BbMediaItem createdMediaItem;
    public BBUserChannelHomeContentFragment contentFragment;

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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(R.id.fragment_content_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Fragment content = getChildFragmentManager().findFragmentByTag(TAG_CONTENT);
        if (content == null) {
            BBUserChannelHomeContentFragment list = new BBUserChannelHomeContentFragment();
            list.setPageDataModel(buildPage());
            // made for a pager page, it acts (autoplay, a disliked card's removal) only while told it is the page
            // in view: here it is the whole page
            list.setUserVisibleHint(true);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content_container, list, TAG_CONTENT)
                    .commitAllowingStateLoss();
        }
    }

    /** The channel's videos as a page: the channel's topic list, paged from its first page. */
    public PageDataModel buildPage() {
        PageDataModel page = new PageDataModel();
        page.id = channelId;
        page.channelId = channelId;
        page.topicId = channelId;
        page.cateId = "0";
        page.fromSource = staticSource;
        page.setRequestPath(WebUrls.VideoApiPaths.topicBdMedias);
        return page;
    }

    /**
     * The content list tells the host it is showing: the host asks it for the channel's newest videos once
     * it is in front (a refresh when its time since the last visit has passed, as the home pages do).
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
