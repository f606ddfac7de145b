/*
 * A card in the main feed that shows followed users and channels as a horizontal scrolling row,
 * with an arrow button that expands or collapses the follow list. bindData and bindCardData fill
 * the inner adapter, and bindCardData either replaces the list or appends only new ids. Event
 * callbacks (showReddot, showToast, updateFollowBanner, showMoreFollow) change item flags or the
 * arrow state, then rebind the rows. The row whose id equals HomeHasFollowFeed's entry id is drawn
 * as a special entry with its own tip text and animations. The card-level selfVisible flag is set
 * by markSelfVisible and consumed by that row's bind.
 */
package card.follow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollowBannerEvent;
import de.hdodenhof.circleimageview.CircleImageView;
import com.kg.v1.view.CustomRecycleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import app.AppContext;
import app.follow.FollowRepository;
import app.follow.HomeHasFollowFeed;
import app.media2.ChannelItem;
import app.statistics.StatisticsReporter;
import imageloader.ImageLoader2;
import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class FollowUsersCardView extends AbsCardItemViewForMain implements FollowCardView {

    /**
     * Handed to the adapter when the adapter is first created; release() sets it to null, and an
     * adapter created after that receives null.
     */
    public Context context;

    public CustomRecycleView recyclerView;

    public View moreView;

    /**
     * Set in onDetachedFromWindow and cleared in onAttachedToWindow; while it is true, showReddot
     * ignores every event.
     */
    public boolean detached = false;

    public FollowUsersAdapter adapter;

    /**
     * After bindData or a reset bind this is the data's channel list; after an append bind it is
     * the adapter's own list. Either way it holds the same item objects the adapter shows, because
     * setUsers copies references.
     */
    public List<ChannelItem> users;

    /**
     * True while the arrow sits at rotation 0 (collapsed) and false while it is turned to -180
     * (expanded); the click handler, setShowMore and showMoreFollow all update it.
     */
    public boolean collapsed = true;

    public FollowUsersCardView(Context context) {
        super(context);
        this.context = context;
        detached = false;
    }


    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_card_item_users;
    }

    @Override
    public void initViews() {
        recyclerView = (CustomRecycleView)findViewById(R.id.subscribe_user_recycler_view);
        moreView = findViewById(R.id.subscribe_more_ly);
        moreView.setOnClickListener(this);
        // Passing false means the RecyclerView does not ask its parents to stop intercepting
        // touches.
        recyclerView.requestDisallowInterceptTouchEvent(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // The row scrolls sideways; setHasFixedSize lets content changes skip re-measuring the
        // RecyclerView itself.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new UserItemDecoration());
    }

    @Override
    public void handleSkinChange() {
        // A full rebind re-runs bindUser, which reapplies the skin to every visible title.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Sets the arrow image through the skin manager each time the card is attached, because
        // onDetachedFromWindow clears the skin attributes.
        SkinManager.with(moreView).setViewAttrs("src",R.mipmap.follow_more_arrow_down_dmodel).applySkin(false);
        detached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        // The flag is raised before the skin attributes are cleared, so showReddot stops reacting
        // as soon as detaching begins.
        detached = true;
        SkinManager.with(this).cleanAttrs(true);
        super.onDetachedFromWindow();
    }

    @Override
    public void release() {
        if (null != context) {
            context = null;
        }
    }

    @Override
    public void setShowMore(boolean isMore) {
        if(isMore&& collapsed){
            moreView.setRotation(-180);
            collapsed = false;
        }
    }

    @Override
    public void showMoreFollow(ShowMoreFollowEvent event) {
        if (event.mIsShowMore) {
            moreView.animate().rotation(-180).setDuration(500).start();
            collapsed = false;
        } else {
            collapsed = true;
            moreView.animate().rotation(0).setDuration(500).start();
        }
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        // A null item leaves the previous list and adapter untouched.
        if (data == null) {
            return;
        }

        users = data.getChannelList();
        if (null == adapter) {
            adapter = new FollowUsersAdapter(context);
        }
        // The adapter is reattached on every bind, even when it already exists, so the
        // RecyclerView always shows this card's adapter.
        recyclerView.setAdapter(adapter);
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showReddot(ReddotEvent event) {
        if (detached) {
            return;
        }
        if (adapter != null && !CollectionUtil.empty(users)) {
            if (TextUtils.isEmpty(event.uid)) {
                return;
            }

            // A throwaway item that only carries the id, so CollectionUtil.search can match list
            // entries by getId.
            ChannelItem searchItem = new ChannelItem.BasicChannelItem();
            searchItem.setId(event.uid);
            ChannelItem userItem = CollectionUtil.search(users, searchItem, u -> u.getId());
            if (null != userItem) {
                userItem.setNewUpdate(false);
                adapter.notifyDataSetChanged();

            }
            if (event.type==1 && null!=userItem) {
                if (userItem instanceof BbMediaItem) {
                    getCardDataItem().setMediaItem((BbMediaItem) userItem);
                    dispatchEvent(CardEvent.CardEvent_enter_user_channel_Page);
                } else if (userItem instanceof BbMediaUserDetails) {
                    cardDataItem.setUserDetails((BbMediaUserDetails) userItem);
                    dispatchEvent(CardEvent.ShowUserInfo);
                }
            }

        }
    }

    /**
     * Set by markSelfVisible when the entry row is first on screen. The entry row's bindUser
     * resets it to false, so its pulse animation plays once per request.
     */
    public boolean selfVisible = false;

    @Override
    public void showToast(String uid) {
        ChannelItem userItem = adapter.findUserById(uid);
        if (null != userItem) {
            userItem.setNewUpdate(false);
            adapter.notifyDataSetChanged();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (null != layoutManager && layoutManager instanceof LinearLayoutManager) {
                int position = adapter.indexOfUser(userItem);
                if (position != -1) {
                    UIHandlerUtils.moveToPosition((LinearLayoutManager) layoutManager, recyclerView, position, adapter.getItemCount());
                }
            }

        }
    }

    /**
     * Sets selfVisible only when the first visible position holds the entry row. For example, with
     * the entry at index 0 and findFirstVisibleItemPosition returning 0, the flag turns true. The
     * rows are then redrawn so bindUser can play the pulse animation.
     */
    private void markSelfVisible() {
        if (adapter != null && adapter.getItemCount() > 0) {
            if (recyclerView != null) {
                int firstItemPosition = -1;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    firstItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no row
                // is laid out, so the lookup is skipped.
                if (firstItemPosition != -1) {
                    ChannelItem itemData = adapter.getUsers().get(firstItemPosition);
                    if (itemData != null) {
                        if (TextUtils.equals(itemData.getId(), HomeHasFollowFeed.companion.getEntryId())) {
                            selfVisible = true;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void updateFollowBanner(UpdateFollowBannerEvent event) {
        if (event.justRefreshView && event.showRefresTip) {
            markSelfVisible();
        } else if (event.justRefreshView) {
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void bindCardData(CardDataItemForMain data,boolean reset) {
        this.cardDataItem = data;
        if (null == adapter) {
            adapter = new FollowUsersAdapter(context);
            recyclerView.setAdapter(adapter);
        }
        if(!reset) {
            // append only the users the adapter does not hold yet
            List<ChannelItem> newUsers = new ArrayList<>();
            // Copied into a new list so the removals below do not change the data item's own list.
            newUsers.addAll(data.getFollowUsers());
            List<ChannelItem> originUser = adapter.getUsers();

            // Users are matched by getId, not by object identity.
            CollectionUtil.Merger<ChannelItem, String> merger = u -> u.getId();
            if (!CollectionUtil.empty(originUser)) {
                for (ChannelItem channelItem : originUser) {
                    int index = CollectionUtil.find(newUsers, channelItem, merger);
                    if (index >= 0) {
                        newUsers.remove(index);
                    }
                }
            }
            adapter.appendUsers(newUsers);
            this.users = adapter.getUsers();
        }else {
            this.users = data.getChannelList();
            adapter.setUsers(users);
        }
        // The cache receives the adapter's live list, not a snapshot.
        FollowRepository.FollowCacheManager.getInstance().setFollowMedia(adapter.getUsers());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick2(View v) {
        if(v.getId()==R.id.subscribe_more_ly){
            if(collapsed){
                collapsed = false;
                ShowMoreFollowEvent event = new ShowMoreFollowEvent();
                event.mIsShowMore = true;
                event.mIsAuto = false;
                EventBus.getDefault().post(event);
            }else {
                collapsed = true;
                ShowMoreFollowEvent event = new ShowMoreFollowEvent();
                event.mIsShowMore = false;
                event.mIsAuto = false;
                EventBus.getDefault().post(event);
            }
        }
    }

    /**
     * Keeps its own ArrayList that setUsers and appendUsers fill. rotateAnimation is created
     * lazily by the entry row and shared by all holders.
     */
    public class FollowUsersAdapter extends RecyclerView.Adapter<FollowUsersAdapter.UserViewHolder> {

        public Context context;

        public List<ChannelItem> users;

        public RotateAnimation rotateAnimation;

        public LinearInterpolator interpolator = new LinearInterpolator();

        public FollowUsersAdapter(Context context) {
            this.context = context;
            users = new ArrayList<>();
        }

        public ChannelItem findUserById(String uid) {
            // A linear scan by id; an empty id or no match returns null.
            if (!TextUtils.isEmpty(uid) && users != null) {
                for (ChannelItem channelItem : users) {
                    if (TextUtils.equals(channelItem.getId(), uid)) {
                        return channelItem;
                    }
                }
            }
            return null;
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.kg_simple_follow_user_item, parent, false);
            return new UserViewHolder(view);
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            holder.bindUser(users.get(position));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }


        public void appendUsers(List<ChannelItem> users) {
            // Null is ignored. Duplicates are not checked here, because bindCardData filters them
            // before calling.
            if (users == null) {
                return;
            }
            this.users.addAll(users);
        }

        public void setUsers(List<ChannelItem> users) {
            if (users == null) {
                return;
            }
            // Passing the adapter's own list is ignored. Otherwise clear() would empty it before
            // addAll copied from it, leaving the list empty.
            if (this.users == users) {
                return;
            }
            this.users.clear();
            this.users.addAll(users);
        }


        /**
         * Uses ChannelItem's equals, so it returns -1 when the item is not in the list.
         */
        public int indexOfUser(ChannelItem user) {
            if (null != users) {
                return users.indexOf(user);
            }
            return -1;
        }

        public List<ChannelItem> getUsers() {
            return users;
        }

        public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public CircleImageView logoImage;

            public CircleImageView logoImage2;

            public View channelTag;

            public TextView titleText;

            public ChannelItem user;

            public FrameLayout logoContainer;

            public TextView redDot;

            public TextView updateTip;

            public UserViewHolder(View itemView) {
                super(itemView);
                logoContainer = (FrameLayout) itemView.findViewById(R.id.user_logo_fl);
                logoImage = (CircleImageView) itemView.findViewById(R.id.user_logo_img);
                logoImage2 = (CircleImageView) itemView.findViewById(R.id.user_logo_img2);
                redDot = (TextView) itemView.findViewById(R.id.reddot_img);
                updateTip = (TextView) itemView.findViewById(R.id.user_update_tip_txt);
                channelTag = itemView.findViewById(R.id.channel_tag);
                titleText = (TextView) itemView.findViewById(R.id.title);
                itemView.setOnClickListener(this);
            }

            /**
             * Chooses between two layouts. The entry row shows the second logo and the tip text. A
             * normal row loads the avatar and shows its title. The channel tag appears only on
             * BbMediaItem rows that are not the entry.
             */
            public void bindUser(ChannelItem channelItem) {
                if (null == channelItem) {
                    return;
                }
                this.user = channelItem;
                updateNewUpdateVisibility();

                channelTag.setVisibility(user instanceof BbMediaItem && !TextUtils.equals(channelItem.getId(), HomeHasFollowFeed.companion.getEntryId()) ? View.VISIBLE : View.GONE);

                if (TextUtils.equals(HomeHasFollowFeed.companion.getEntryId(), channelItem.getId())) {
                    updateTip.setVisibility(VISIBLE);
                    logoImage2.setVisibility(View.VISIBLE);
                    logoImage.setVisibility(GONE);

                    // When the follow cache reports a refresh tip, the entry's logo spins. A
                    // pending selfVisible request first pulses the tip text.
                    if (FollowRepository.FollowCacheManager.getInstance().getShowRefreshTip()) {
                        updateTip.setText(R.string.follow_user_has_update_tip);
                        titleText.setText("全部");
                        if (null == rotateAnimation) {
                            // The pivot is at the view's centre (0.5 of its own size on each
                            // axis), so the logo turns in place once every 2000 ms, forever. Later
                            // binds reset and reuse the same animation.
                            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setInterpolator(interpolator);
                            rotateAnimation.setDuration(2000);//设置动画持续周期
                            rotateAnimation.setRepeatCount(Animation.INFINITE);//设置重复次数
                            rotateAnimation.setFillAfter(false);//动画执行完后是否停留在执行完的状态
                            rotateAnimation.setStartOffset(0);//执行前的等待时间
                        } else {
                            rotateAnimation.reset();
                        }
                        if (selfVisible) {
                            selfVisible = false;
                            // Shrinks the tip to half size around its centre and back again. A
                            // repeat count of 2 in REVERSE mode gives three 500 ms runs, 1500 ms
                            // in all. The spin starts only after these end.
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setRepeatMode(Animation.REVERSE);
                            scaleAnimation.setRepeatCount(2);
                            scaleAnimation.setDuration(500);
                            updateTip.clearAnimation();
                            updateTip.startAnimation(scaleAnimation);
                            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    logoImage2.startAnimation(rotateAnimation);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        } else {
                            updateTip.clearAnimation();
                            logoImage2.startAnimation(rotateAnimation);
                        }

                    } else {
                        // With no refresh tip, both animations stop and the last-update tip is
                        // shown instead.
                        updateTip.clearAnimation();
                        logoImage2.clearAnimation();
                        updateTip.setText(R.string.follow_user_more_top_last_update_tip);
                        titleText.setText("全部");
                        SkinManager.getInstance().applySkin(titleText,true);
                    }

                } else {

                    // An item with an empty id keeps whatever the recycled views showed before;
                    // only its title is re-skinned.
                    if (!TextUtils.isEmpty(channelItem.getId())) {
                        logoImage2.setVisibility(View.GONE);
                        logoImage.setVisibility(VISIBLE);
                        updateTip.clearAnimation();
                        logoImage2.clearAnimation();
                        ImageLoader2.getInstance().loadImage(getContext(), logoImage, channelItem.getLogo(), R.mipmap.feed_hash_tag_v3);
                        updateTip.setVisibility(View.GONE);

                        // rotateAnimation is shared with the entry row, so resetting it here also
                        // restarts that row's spin.
                        if (null != rotateAnimation) {
                            rotateAnimation.reset();
                        }
                        titleText.setText(channelItem.getTitle());
                    }
                    SkinManager.getInstance().applySkin(titleText,true);
                }
            }

            private void updateNewUpdateVisibility() {
                // The red dot is shown only while the item is marked as newly updated.
                redDot.setVisibility(user.isNewUpdate() ? VISIBLE : GONE);
            }

            @Override
            public void onClick(View v) {
                if (null != user) {
                    user.setNewUpdate(false);
                    updateNewUpdateVisibility();
                    FollowUsersCardView.this.adapter.notifyDataSetChanged();
                    if (user instanceof BbMediaItem) {
                        StatisticsReporter.getInstance().reportEventWithItemType(user.getId(),(BbMediaItem) user,1);
                        FollowUsersCardView.this.getCardDataItem().setMediaItem((BbMediaItem) user);
                        dispatchEvent(CardEvent.CardEvent_enter_user_channel_Page);
                    } else if (user instanceof BbMediaUserDetails) {
                        FollowUsersCardView.this.cardDataItem.setUserDetails((BbMediaUserDetails) user);
                        dispatchEvent(CardEvent.ShowUserInfo);
                    }
                }
            }
        }
    }

    /**
     * Spaces the horizontal row. The first item gets a 15dp left inset, every other item gets
     * topOffset (6dp) on the left, and every item gets sideOffset (6dp) on the right. At a density
     * of 2 that makes 30px before the first item and 24px between neighbours.
     */
    public class UserItemDecoration extends RecyclerView.ItemDecoration {

        public Paint dividerPaint;

        public int topOffset = UIUtils.dipToPx(AppContext.getContext(), 6);
        public int sideOffset = UIUtils.dipToPx(AppContext.getContext(), 6);

        public UserItemDecoration() {
            super();
            dividerPaint = new Paint();
            dividerPaint.setColor(Color.TRANSPARENT);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // getChildAdapterPosition returns -1 for a view being removed, so such a view gets the
            // non-first spacing.
            int position = parent.getChildAdapterPosition(view);
            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                if (position == 0) {
                    outRect.set(UIUtils.dipToPx(AppContext.getContext(), 15), 0, sideOffset, 0);
                } else {
                    outRect.set(topOffset, 0, sideOffset, 0);
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

        private void drawDividers(Canvas c, RecyclerView parent) {
            // 循环绘制子视图分割器
            for (int i = 0, childCount = parent.getChildCount(); i < childCount; i++) {
                // 获取子视图
                View view = parent.getChildAt(i);
                int top = view.getBottom();
                c.drawRect(view.getLeft(), top, view.getRight(), top, dividerPaint);
            }
        }
    }
}
