package channelpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.kg.v1.channel.UserChannelEditContract;
import com.kg.v1.channel.UserChannelEditPresenter;
import com.kg.v1.friends.user.BBUserChannelHomeContentFragment;
import com.mirovex.v1.model.PageDataModel;
import com.mirovex.v3.model.media.BbMediaItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.event.EventBus2;
import app.event.EventMessage;
import app.event.MessageListener;
import video.yixia.tv.bbfeedplayer.R;

/**
 * A channel's pages for editing, as the channel home's manage button opens it (UserBaseSwipeActivity, request
 * 273) with the channel ("media_data") and its pages ("page_data_model"): one content list a page, side by side
 * in a pager; the lists find this parent and show their cards checkable. The checked cards gather under the
 * channel's id (EventBus2); delete takes them out of the channel (UserChannelEditPresenter), and done returns the
 * pages, the changed ones marked, to the channel home.
 */
public class ChannelEditParent extends Fragment implements UserChannelEditContract.UserChannelEditView, MessageListener {

    public BbMediaItem mediaItem;
    public final ArrayList<PageDataModel> pages = new ArrayList<>();
    public UserChannelEditPresenter presenter;
    public View deleteButton;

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
        presenter = new UserChannelEditPresenter(getActivity(), mediaItem, pages, this);
        getLifecycle().addObserver(presenter);
        if (mediaItem != null) {
            EventBus2.getInstance().addListener(mediaItem.getMediaId(), this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bb_user_channel_edit_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.title_back_img).setOnClickListener(presenter);
        view.findViewById(R.id.nav_finish_btn).setOnClickListener(presenter);
        deleteButton = view.findViewById(R.id.user_channel_edit_delete_btn);
        deleteButton.setOnClickListener(presenter);
        ((ViewPager) view.findViewById(R.id.fragment_content_container)).setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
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

    /** the checked cards changed: delete is offered while any is checked */
    @Override
    public void onMessageEvent(EventMessage message) {
        if (deleteButton != null) {
            deleteButton.post(() -> {
                EventMessage checked = mediaItem == null ? null : EventBus2.getInstance().getEvent(mediaItem.getMediaId());
                deleteButton.setEnabled(checked != null && checked.getItems() != null && !checked.getItems().isEmpty());
            });
        }
    }

    /** done: the pages go back to the channel home, which merges the changed ones */
    @Override
    public void finish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("page_data_model", pages));
            activity.finish();
        }
    }

    @Override
    public void showLoading() {
        if (deleteButton != null) {
            deleteButton.setEnabled(false);
        }
    }

    /** the delete's outcome; the channel's pages are marked changed so that the home lists them again */
    @Override
    public void showDeleteResult(boolean success) {
        if (!isAdded()) {
            return;
        }
        if (success) {
            for (PageDataModel page : pages) {
                page.editState = 1;
            }
        }
        onMessageEvent(null);
        Toast.makeText(getContext(), success ? R.string.channel_edit_deleted : R.string.msg_comment_delete_fail, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaItem != null) {
            EventBus2.getInstance().removeListener(mediaItem.getMediaId(), this);
        }
    }
}
