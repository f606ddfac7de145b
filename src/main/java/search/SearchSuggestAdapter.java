/*
 * Backs the suggestion ListView with two row kinds: keyword rows with the typed keyword
 * highlighted, and topic rows drawn by UserChannelCard. setItems copies the caller's rows into the
 * adapter's own list. Follow and channel-subscribe taps on topic cards go through
 * CardClickListener to the follow or channel presenter. Results come back through the FollowView
 * and View2 callbacks. Successful subscriptions are posted on EventBus and picked up by
 * onChannelSubscribeEvent in this same adapter, which updates the matching topic. The constructor
 * registers with EventBus, so release must be called to unregister and detach the follow
 * presenter.
 */
package search;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import api.Banner2;
import api.SectionCard;

import app.AppContext;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.home.feed.UserChannelCard;

import annotation.NonNull;
import annotation.Nullable;

import cardbase.CardEventListener;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.PushNotificationsDialog;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.channel.UserChannelCenterContract;
import com.kg.v1.channel.UserChannelCenterPresenter;
import com.kg.v1.index.follow.IFollowPresent;

import event.ChannelSubscribeEvent;

import tracker.ClickTracker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.utils.StringUtils;

public class SearchSuggestAdapter extends BaseAdapter implements IFollowPresent.FollowView, UserChannelCenterContract.View2 {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FOLLOW = 1;

    /**
     * The list is never null. It starts empty and setItems only clears and refills it.
     */
    public List<SearchItem> items = new ArrayList<>();

    public static class SearchItem {
        public String title;
        public boolean isTopic = false;
        public String mediaId;
        public BbMediaItem mediaItem;
    }


    public String keyword;

    public IFollowPresent followPresenter;
    public CardEventListener cardAdapter;
    public UserChannelCenterPresenter channelPresenter;


    public SearchSuggestAdapter(Activity activity) {
        if (followPresenter == null) {
            followPresenter = new IFollowPresent(activity, this, 6006, 6);
        }
        cardAdapter = new CardClickListener(activity);
        channelPresenter = new UserChannelCenterPresenter(activity, this);
        // This registration is undone only by release.
        EventBus.getDefault().register(this);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types let ListView recycle keyword rows and topic rows separately; they match
        // TYPE_NORMAL and TYPE_FOLLOW.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions fall back to the keyword row type.
        if (position < 0 || position >= items.size()) {
            return TYPE_NORMAL;
        }
        boolean isTopic = items.get(position).isTopic;
        return isTopic ? TYPE_FOLLOW : TYPE_NORMAL;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (getItemViewType(position) != TYPE_FOLLOW) {
            return getKeywordView(position, convertView, parent);
        }

        return getTopicView(position, convertView, parent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChannelSubscribeEvent(ChannelSubscribeEvent event) {
        // The loop does not stop at the first match. Every topic row with the event's channel id
        // is updated, and each match triggers a refresh.
        for (SearchItem item : items) {
            if (item.isTopic && item.mediaItem != null
                    && TextUtils.equals(event.channelId, item.mediaItem.getMediaId())) {
                if (item.mediaItem.getBbMediaRelation() != null) {
                    item.mediaItem.getBbMediaRelation().setSubscribed(event.isSubscribed());
                }
                notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onFollowSucc(BbMediaUser user, @Nullable List<CardDataItemForMain> recommendUserList) {
        // Keyword rows are skipped, but the break means only the first topic row is ever compared
        // with the followed user.
        for (SearchItem item : items) {
            if (!item.isTopic) {
                continue;
            }

            if (TextUtils.equals(item.mediaItem.getBbMediaUser().getUserId(), user.getUserId())) {
                item.mediaItem.getBbMediaRelation().setFollow(true);
                notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    public void onFollowErr(boolean isFollow, BbMediaUser contentUser) {

    }

    @Override
    public void onUnFollowSucc(BbMediaUser user) {
        // Same as onFollowSucc: only the first topic row is compared, and on a match it is marked
        // as not followed.
        for (SearchItem item : items) {
            if (!item.isTopic) {
                continue;
            }

            if (TextUtils.equals(item.mediaItem.getBbMediaUser().getUserId(), user.getUserId())) {
                item.mediaItem.getBbMediaRelation().setFollow(false);
                notifyDataSetChanged();
            }
            break;
        }
    }

    /**
     * The View2 display hooks from here through getRecommendList return null or false, or do
     * nothing. Of the View2 callbacks, only onSubscribeChannelResult acts.
     */
    @Override
    public Context getCtx() {
        return null;
    }

    @Override
    public Fragment getFragment() {
        return null;
    }

    @Override
    public void showTip(String text) {
    }

    @Override
    public boolean isRefreshData() {
        return false;
    }

    @Override
    public LinearLayoutManager getMineChannelLayoutManager() {
        return null;
    }

    @Override
    public void onRefreshMineListViewItemSpanHeight(int s) {

    }

    @Override
    public void onDisplayMineChannel(List<CardDataItemForMain> listData) {

    }

    @Override
    public void onChannelBannerDisplay(List<Banner2> list) {

    }

    @Override
    public void onDisplayDynamicCards(List<SectionCard> channelCardsList) {

    }

    @Override
    public void onDynamicCardDataDisplay(int cardIndex, List<CardDataItemForMain> listData) {

    }

    @Override
    public ListView getRecommendList() {
        return null;
    }

    @Override
    public void onSubscribeChannelResult(String channel, boolean isSubscribe, boolean isSuccess, int code) {
        // On success, the event is built with code 1 when subscribing and 2 when unsubscribing.
        // This adapter receives it back through onChannelSubscribeEvent on the main thread.
        if (isSuccess) {
            ChannelSubscribeEvent event = new ChannelSubscribeEvent(isSubscribe ? 1 : 2,
                    channel);
            EventBus.getDefault().post(event);
        } else {
            showTip(AppContext.get().getString(R.string.kg_tips_unfollow_error));
        }
    }

    /**
     * Card click handler given to every topic row. The base handler runs first, then subscribe and
     * follow actions are routed to this adapter's presenters.
     */
    public class CardClickListener extends CardItemClickHandler {

        public CardClickListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onItemClick(CardDataItemForMain mainCard, CardViewData viewData) {
            super.onItemClick(mainCard, viewData);

            // Only the subscribe-user-channel event is forwarded to the channel presenter's card
            // adapter; other events get only the base handling.
            if (CardEvent.CardEvent_subscribe_user_channel == viewData.getEvent()) {
                getChannelPresenter(SearchSuggestAdapter.this).getCardAdapter().onItemClick(mainCard, viewData);
            }
        }

        @Override
        public void onFollowUser(CardDataItemForMain mainCard, CardViewData v) {
            super.onFollowUser(mainCard, v);
            // The action flips the card's current state: a followed card is unfollowed, anything
            // else is followed.
            boolean follow = !mainCard.isFollowed();
            if (follow) {
                // The push dialog is shown only when following; its third argument is true only
                // for the card at position 1.
                ClickTracker.getInstance().showPushDialog(activity, PushNotificationsDialog.Type.Flow_Buttom, v.getPosition() == 1, 5);
            }
            BbMediaUser user = new BbMediaUser();
            // The user id comes from the card's user, or from its media item if there is no user.
            // If both are missing, the follow request carries no id.
            if (mainCard.getUser() == null) {
                if (mainCard.getMediaItem() != null) {
                    user.setUserId(mainCard.getMediaItem().getUserId());
                }
            } else {
                String name = mainCard.getUser().getNickName();
                user.setUserId(mainCard.getUser().getUserId());
                // strip the highlight markers around the matched keyword
                user.setNickName(name.replace("<<<", "").replace(">>>", ""));
            }
            if (follow) {
                getFollowPresenter(SearchSuggestAdapter.this).follow(user);
            } else {
                getFollowPresenter(SearchSuggestAdapter.this).unfollow(user);
            }
        }
    }

    public void setItems(String keyword, List<SearchItem> list) {
        this.keyword =keyword;
        // A null list leaves the rows unchanged, but the keyword is still replaced and used to
        // highlight on the next redraw.
        if (list != null) {
            items.clear();
            items.addAll(list);
            // Copying means later changes to the caller's list do not change the rows until
            // setItems is called again.
            notifyDataSetChanged();
        }
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        if (followPresenter != null) {
            followPresenter.detach();
        }
    }

    private View getTopicView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // A new UserChannelCard is created only when there is no recycled view. Recycled views
            // come from the same view type, so they are topic cards.
            v = new UserChannelCard(parent.getContext()).setDisplayStyle(2);
        }

        SearchTopicViewHolder vh = null;

        // The holder is cached in the view's tag so a recycled card is re-bound without building a
        // new holder.
        if (v.getTag() instanceof SearchTopicViewHolder) {
            vh = (SearchTopicViewHolder) v.getTag();
        } else {
            vh = new SearchTopicViewHolder(v, cardAdapter);
            v.setTag(vh);
        }

        vh.bind(items.get(position), keyword);

        // The skin is applied after binding on every call, so recycled rows pick up the current
        // theme.
        SkinManager.getInstance().applySkin(v, true);

        return v;
    }

    @NonNull
    private View getKeywordView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        SuggestViewHolder vh;
        if (v == null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ui_search_suggest_item, parent, false);
        }

        if (v.getTag() instanceof SuggestViewHolder) {
            vh = (SuggestViewHolder) v.getTag();
        } else {
            vh = new SuggestViewHolder();
            vh.keywordText = (TextView) v.findViewById(R.id.search_key_item_tx);
            vh.suggestIcon = (ImageView) v.findViewById(R.id.search_key_item_suggest_view);
            vh.divider = v.findViewById(R.id.search_item_divider_line);
            v.setTag(vh);
        }

        SkinManager.getInstance().applySkin(v, true);

        SearchItem item = items.get(position);

        // The typed keyword is highlighted inside the suggestion title with the given color
        // resource.
        vh.keywordText.setText(StringUtils.highlightFormat(parent.getContext(), item.title, keyword, R.color.kg_last_refresh_color, null));
        // The last row hides its divider; INVISIBLE keeps the space. Example: with 5 rows, only
        // position 4 hides it.
        if (position == getCount() - 1) {
            vh.divider.setVisibility(View.INVISIBLE);
        } else {
            vh.divider.setVisibility(View.VISIBLE);
        }
        return v;
    }

    public static class SuggestViewHolder {
        public ImageView suggestIcon;
        public TextView keywordText;
        public View divider;
    }

    /**
     * Static accessors that let CardClickListener reach the presenters of its enclosing adapter.
     */
    public static IFollowPresent getFollowPresenter(SearchSuggestAdapter a) {
        return a.followPresenter;
    }

    public static UserChannelCenterPresenter getChannelPresenter(SearchSuggestAdapter a) {
        return a.channelPresenter;
    }
}
