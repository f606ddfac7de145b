/*
 * Shows a horizontal strip of recommended users to follow inside a feed, with one address-book
 * entry placed among them. bindData turns the bound FriendMediaList into one card item per user
 * for the CardAdapter. FollowClickHandler handles taps: a follow toggle calls SocialApi, and on
 * success posts an UpdateFollow that onUpdateFollow applies back to the matching item and its
 * view. Exposure tracking goes through clientShowTracker, fed by scroll-state changes of both the
 * inner RecyclerView and the outer list. initViews must run before bindData, because bindData
 * reads adapter.
 */
package card.follow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.FriendMediaList;
import api.FriendRelation;
import api.RelateResponse;

import app.AppContext;
import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.device.util.FeedUiConfig;
import app.follow.ChannelListView;
import app.follow.CardViewFinder;
import app.follow.FollowShowHelper;
import app.home.feed.CardItemView;
import app.mine.SocialApi;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import app.video.PlayerCallbackProxy;

import com.mirovex.v3.model.media.BbMediaRelation;
import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.eventbus.UpdateFollow;
import com.kg.v1.index.follow.FollowLoginActivity;

import screen.ScreenSize;

import java.util.ArrayList;
import java.util.List;

import redpacket.RedPacketManager;

import event.UserLoginEvent2;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * Implements AbsListView.OnScrollListener so an enclosing vertical list can forward its scroll
 * events, which decide whether exposure is reported or cancelled.
 */
public class RecommendFollowContactCardViewItem extends AbsCardItemViewForMain implements AbsListView.OnScrollListener{

    public static final String TAG = "RecommendFollowContactCardViewItemImpl";
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public RecyclerView.OnScrollListener scrollListener;
    public CardAdapter adapter;
    public TextView followAllText;
    /**
     * How far above the screen top, in pixels, the card's top may sit and still count as showing;
     * set in initRecyclerView.
     */
    public int topOffset;
    /**
     * Screen y at or below which the card's top counts as off-screen.
     */
    public int visibleBottom;
    /**
     * Only read in getVisibleFeedItems, where modes 1 and 33 take the status bar off the usable
     * screen height.
     */
    public int displayMode = 1;
    public FollowShowHelper clientShowTracker;
    /**
     * Last list bound, compared by reference in bindData, so rebinding the same object keeps the
     * existing items and their follow state.
     */
    public FriendMediaList followUserList;

    public RecommendFollowContactCardViewItem(Context context) {
        super(context);
    }

    @Override
    public void bindData(CardDataItemForMain cardData) {
        final FriendMediaList inUserList = cardData.getFriendMediaList();
        // Rebuilds only when the adapter has no items or a different non-null list object arrives.
        if (adapter.isEmpty() || (inUserList != null && inUserList != followUserList)) {
            followUserList = cardData.getFriendMediaList();
            List<FriendRelation> userData = followUserList.getFriends();
            List<CardDataItemForMain> list = new ArrayList<>();
            int size = userData.size();
            for (int i = 0; i < size; ++i) {
                CardDataItemForMain cardDataItem = new CardDataItemForMain(CardType.FollowRecommendUserFeed);
                FriendRelation friendMedia = userData.get(i);
                cardDataItem.setFriendRelation(friendMedia);
                cardDataItem.setUserDetails(friendMedia.getUserInfo());
                BbMediaRelation relation = friendMedia.getRelation();
                // A user with no relation object counts as not followed.
                cardDataItem.setFollowed(relation != null ? relation.getFollow() : false);
                list.add(cardDataItem);
            }
            // The address-book entry has no FriendRelation, only synthetic user details with fixed
            // name and signature text.
            CardDataItemForMain contactCardDataItem = new CardDataItemForMain(CardType.FollowRecommendContactBook);
            BbMediaUserDetails details = new BbMediaUserDetails();
            details.setNickName("通讯录好友");
            details.setSignature("关注或邀请通讯录中的好友");
            contactCardDataItem.setUserDetails(details);
            //通讯录卡片放在第三位，不足三个时放在末尾
            if (list.size() >= 3) {
                list.add(2, contactCardDataItem);
            } else {
                list.add(contactCardDataItem);
            }
            // Clearing first makes the new list replace the old items instead of being appended to
            // them.
            adapter.clearData();
            adapter.addData(list);
        }
    }

    @Override
    public void initViews() {
        // Created before the layout so the null checks in reportClientShow and cancelClientShow
        // pass once data arrives.
        clientShowTracker = new FollowShowHelper("5", null);
        LayoutInflater.from(getContext()).inflate(R.layout.kg_v1_follow_feed_recommend_user_list, this, true);
        SkinManager.getInstance().applySkin(this, true);
        SkinManager.with(this).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
        initRecyclerView();
    }

    private void initRecyclerView() {

        // Each dimension is cast to int before subtracting, so fractions are truncated per term:
        // margin_170 minus tab strip height minus top user area height.
        topOffset = (int) getResources().getDimension(R.dimen.margin_170)-
                (int)getResources().getDimension(R.dimen.kg_pager_sliding_tab_strip_height)-
                (int)getResources().getDimension(R.dimen.follow_feed_top_user_ui_height);
        // Screen height minus main tab height minus margin_60; the card counts as visible only
        // while its top is above this line.
        visibleBottom = ScreenSize.getScreenHeight()-(int)getResources().getDimension(R.dimen.kg_main_tab_height)-(int) getResources().getDimension(R.dimen.margin_60);

        followAllText = (TextView) findViewById(R.id.follow_recommend_close_txt);
        followAllText.setText("全部");
        followAllText.setOnClickListener(this);
        recyclerView = (RecyclerView) this.findViewById(R.id.follow_recommend_recycleview);
        recyclerView.setHasFixedSize(true);
        // Keeps the horizontal list from passing nested scroll to the vertical parent.
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayout.HORIZONTAL); //设置为水平布局
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new MarginItemDecoration());
        // The listener is built once and kept in the field.
        if (null == scrollListener) {
            scrollListener = new RecyclerView.OnScrollListener() {
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    // Reports when a drag starts and when scrolling settles, not during fling
                    // settling, so exposure is counted on stable positions.
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING ||
                            newState == RecyclerView.SCROLL_STATE_IDLE
                            ) {
                        reportClientShow();
                    }
                }
            };
        }
        recyclerView.addOnScrollListener(this.scrollListener);
        // The view's context must be an Activity; any other context makes this cast fail.
        adapter = new CardAdapter(this.getContext(), new FollowClickHandler((Activity) getContext()));
        recyclerView.setAdapter(this.adapter);
    }

    public void cancelClientShow(){
        // Stops tracking only when the strip has items.
        if(null!=clientShowTracker&&null!=adapter&&adapter.getItemCount()>0) {
            clientShowTracker.stopCalculating();
        }
    }

    public List<CardItemView> getVisibleFeedItems() {
        // getChildAt below uses child indexes, so the loop walks the attached children from 0 to
        // last minus first.
        final int firstVisible = this.layoutManager.findFirstVisibleItemPosition();
        final int lastVisible = this.layoutManager.findLastVisibleItemPosition();
        List<CardItemView> visibleItems = new ArrayList<CardItemView>();
        int[] location = new int[2];
        // Cards are kept only when their screen top lies in [minTop, maxBottom).
        int minTop = FeedUiConfig.getTopHeight(AppContext.getContext());
        int maxBottom = 0;
        if (this.displayMode == 1
                || this.displayMode == 33) {
            // Example: a 1920 px screen with a 60 px status bar gives maxBottom 1860 in modes 1
            // and 33, and 1920 otherwise.
            maxBottom = ScreenSize.getScreenHeight()
                    - ScreenSize.getStatusBarHeight(AppContext.getContext());
        } else {
            maxBottom = ScreenSize.getScreenHeight();
        }
        for (int i = 0; i <= (lastVisible - firstVisible); i++) {
            final View childView = this.layoutManager.getChildAt(i);
            if (childView instanceof CardItemView) {
                CardItemView feed = (CardItemView) childView;
                feed.getView().getLocationOnScreen(location);
                DebugLog.e(TAG, "findCurrentDisplayItemForClientShow : " + location[1]+" : "+minTop+" : "+maxBottom);
                // The address-book entry is excluded so only user cards reach the tracker.
                if (location[1] >= minTop
                        && location[1] < maxBottom
                        &&
                        feed.getCardDataItem().getCardType() != CardType.FollowRecommendContactBook
                        )
                    visibleItems.add(feed);
            }
        }
        return visibleItems;
    }

    public void reportClientShow(){
        // Skipped while there is no tracker, no adapter or no items.
        if(null!=clientShowTracker&&null!=adapter&&adapter.getItemCount()>0) {
            List<CardItemView> visibleList = getVisibleFeedItems();
            clientShowTracker.updateVisibleUsers(visibleList);
        }else{
            DebugLog.d(TAG, "clientShow", " startCalculateClientShow ignore");
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_v1_follow_feed_recommend_user_list;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applied on every attach.
        SkinManager.with(this).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
        SkinManager.getInstance().applySkin(this, true);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears the attributes set for this view when it leaves the window.
        SkinManager.with(this).cleanAttrs(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Compared against RecyclerView constants; their idle and dragging values are 0 and 1, the
        // same as AbsListView's idle and touch-scroll states.
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING ||
                scrollState == RecyclerView.SCROLL_STATE_IDLE
                ) {
            int itemTop[]=new int[2];
            this.getLocationOnScreen(itemTop);
            // Example with topOffset 100 and visibleBottom 1700: a top at -50 reports, while -150
            // or 1700 cancels.
            if(itemTop[1]<visibleBottom&&itemTop[1]>=-topOffset) {
                reportClientShow();
            }else {
                cancelClientShow();
            }
            DebugLog.d(TAG, scrollState +"  onScrollStateChanged : "+topOffset+" : "+itemTop[1]);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public class MarginItemDecoration extends RecyclerView.ItemDecoration {
        public int margin;

        public MarginItemDecoration() {
            margin = (int) RecommendFollowContactCardViewItem.this.getResources().getDimension(R.dimen.margin_10);
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with margin 20: the first card gets left 20 and right 10, middle cards 10
            // and 10, the last 10 and 20, so each gap between cards is 20; a lone card takes the
            // first-card branch.
            int itemPosition = parent.getChildPosition(view);
            if (itemPosition == 0) {
                outRect.set(margin, 0, margin / 2, margin);
            } else if (itemPosition == state.getItemCount() - 1) {
                outRect.set(margin / 2, 0, margin, margin);
            } else {
                outRect.set(margin / 2, 0, margin / 2, margin);
            }
        }
    }

    public class FollowClickHandler extends CardItemClickHandler {

        public FollowClickHandler(Activity activity) {
            super(activity);
        }
        @Override
        public void onShowContact(CardDataItemForMain card, CardViewData clickInfo) {
            // Reports the tap; a user who is not logged in gets openRedPacket with 50 and
            // pendingLoginFollow set, which onLoginEvent later reads, otherwise the player is
            // destroyed right away.
            super.onShowContact(card, clickInfo);
            StatisticsReporter.getInstance().reportFollowTabClick("7", null,null, String.valueOf(11));
            if(!KgUserInfo.getInstance().isActive()) {
                RedPacketManager.getInstance().openRedPacket(activity, 50);
                StatisticsReporter.getInstance().reportCustomEvent("login_from_follow");
                pendingLoginFollow = true;
            }else{
                PlayerCallbackProxy.getInstance().destroy(activity);
            }
        }

        @Override
        public void onFollowUser(CardDataItemForMain card, CardViewData clickInfo) {
            super.onFollowUser(card, clickInfo);
            // Toggles: the request asks for the opposite of the item's current followed flag.
            final boolean follow = !card.isFollowed();
            final BbMediaUser user = card.getMediaUser();
            SocialApi.followUser(user.getUserId(), follow,
                    new SocialApi.ResultCallback2<List<CardDataItemForMain>, RelateResponse>() {
                        @Override
                        public void onSuccess10(List<CardDataItemForMain> result) {
                            // Updates the relation in place so a later bindData with the same list
                            // still shows the new state.
                            if(null!=card.getFriendRelation()&&null!=card.getFriendRelation().getRelation()) {
                                card.getFriendRelation().getRelation().setFollow(follow);
                            }
                            FollowClickHandler.this.notifyFollowResult(card, follow, result);
                        }

                        @Override
                        public void onFailure6(RelateResponse error) {
                            // Failures are dropped silently while the strip is not visible.
                            if(RecommendFollowContactCardViewItem.this.getVisibility()!=View.VISIBLE){
                                return;
                            }
                            if (follow) {
                                // A login prompt is offered only for follow attempts whose error
                                // asks for login; unfollow failures always just toast.
                                if (error != null && error.isNeedLogin()) {
                                    FollowLoginActivity.startLogin(RecommendFollowContactCardViewItem.this.getContext(), String.valueOf(error.getNum()), 5);
                                } else {
                                    PromptHolder.getInstance().showToast(RecommendFollowContactCardViewItem.this.getContext(),
                                            RecommendFollowContactCardViewItem.this.getResources().getString(R.string.kg_tips_follow_error));
                                }
                            } else {
                                PromptHolder.getInstance().showToast(RecommendFollowContactCardViewItem.this.getContext(),
                                        RecommendFollowContactCardViewItem.this.getResources().getString(R.string.kg_tips_unfollow_error));
                            }
                        }

                        @Override
                        public List<CardDataItemForMain> getData() {
                            // Returns null.
                            return null;
                        }
                    });
            // Reported when the request is sent, whatever its result.
            StatisticsReporter.getInstance().reportFollowClick(null, user, 5, follow);
        }

        private void notifyFollowResult(CardDataItemForMain card, boolean follow, List<CardDataItemForMain> data) {
            // Without a card or media user, no toast or event is sent.
            if (card == null) {
                return;
            }
            BbMediaUser user = card.getMediaUser();
            if (user == null) {
                return;
            }
            String name = user.getNickName();
            // Strips the "<<<" and ">>>" markers from the nickname before it is shown.
            name = name.replace("<<<", "").replace(">>>", "");
            PromptHolder.getInstance().showToast(RecommendFollowContactCardViewItem.this.getContext(), follow ?
                    RecommendFollowContactCardViewItem.this.getResources().getString(R.string.kg_tips_follow_someone, name) :
                    RecommendFollowContactCardViewItem.this.getResources().getString(R.string.kg_tips_unfollow));
            // 1 means follow, 2 unfollow; onUpdateFollow treats any value other than 1 as
            // unfollow.
            UpdateFollow updateFollow = new UpdateFollow(follow ? 1 : 2, user.getUserId());
            updateFollow.source = 6009;
            // Posted for other listeners and also applied directly to this strip.
            EventBus.getDefault().post(updateFollow);
            RecommendFollowContactCardViewItem.this.onUpdateFollow(updateFollow);
        }
    }

    /**
     * Set when a not-logged-in user taps the address-book entry; consumed by onLoginEvent.
     */
    public boolean pendingLoginFollow=false;

    /**
     * Destroys the player only for a login event that follows such a tap; the flag is reset after
     * any event.
     */
    public void onLoginEvent(final UserLoginEvent2 event) {
        if(null!=getContext()&&getContext() instanceof Activity) {
            if (event.getState() == UserLoginEvent2.TYPE_LOGIN && pendingLoginFollow) {
                PlayerCallbackProxy.getInstance().destroy(getContext());
            }
        }
        pendingLoginFollow = false;
    }

    public void onUpdateFollow(final UpdateFollow event) {
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "event = " + event);
        }
        if(adapter==null){
            return;
        }
        // Matches the first item whose media user id equals the event's uid; without a match
        // nothing changes.
        final String uid = event.uid;
        boolean follow = event.follow == 1;
        List<CardDataItemForMain> cardList = adapter.getDataList();
        final int oldCardSize=cardList.size();
        CardDataItemForMain feedItem = null;
        if (cardList != null) {
            for (CardDataItemForMain item : cardList) {
                if (TextUtils.equals(uid, item.getMediaUser().getUserId())) {
                    feedItem = item;
                    break;
                }
            }
        }
        if (feedItem == null) {
            return;
        }
        // The view is looked up before the state changes; a card that is not attached gets only
        // its data updated.
        final CardItemView cardFindView = CardViewFinder.findCardView(recyclerView, feedItem);
        feedItem.setFollowed(follow);
        // Both the item flag and the relation are set, because the user card treats either one as
        // followed.
        if(null!=feedItem.getFriendRelation()&&null!=feedItem.getFriendRelation().getRelation()) {
            feedItem.getFriendRelation().getRelation().setFollow(follow);
        }
        if(null!=cardFindView) {
            // After a follow, the list moves on by one card so the next recommendation comes into
            // view.
            if(follow&&null!=recyclerView){
                smoothScrollToCard(recyclerView, cardFindView);
            }
            // Action 6 reaches RecommendFollowUserCardViewItem.onExtraEvent, which stores the item
            // and redraws the button.
            cardFindView.dispatchAction(6, feedItem);
        }
    }
    //列表横向滚动一个卡片宽度加间距
    public void smoothScrollToCard(RecyclerView view, CardItemView target) {
        if (null != getContext() && null != view && null != target) {
            // -1 marks not yet loaded; margin_10 is read once, on first use.
            if(scrollOffset==-1){
                scrollOffset=(int) getContext().getResources().getDimension(R.dimen.margin_10);
            }
            int feedLeft=target.getView().getLeft();
            int feedRight=target.getView().getRight();
            // Example: a card from x 30 to 330 with offset 20 scrolls 320 px to the right.
            int scrollX = scrollOffset+feedRight - feedLeft;
            recyclerView.smoothScrollBy(scrollX, 0);
        }
    }

    @Override
    public Object onExtraEvent(int eventType, Object... obj) {
        // Returns null for every event.
        return null;
    }

    public int scrollOffset=-1;

    @Override
    public void onClick2(View v) {
        // The "全部" text opens the channel list with false and reports the tap with "7" and 9.
        if(v.getId()==R.id.follow_recommend_close_txt){
            ChannelListView.FollowTracker.open(getContext(),false);
            StatisticsReporter.getInstance().reportFollowTabClick("7", null,
                    null, String.valueOf(9));
        }
    }
}
