/*
 * Shows a horizontal strip of followed users inside a feed card, backed by an inner RecyclerView
 * adapter. Each user appears as an avatar with a red dot, and a special aggregate entry shows an
 * update tip with scale and rotate animations. Card data comes in through bindData, which always
 * replaces the list, or bindCardData, which appends or replaces and drops duplicates found by
 * equals. The current user in FollowCacheManager decides which item shows the highlight container,
 * and both item clicks and showToast set that user and redraw the whole strip. The more button
 * toggles the collapsed flag and posts a ShowMoreFollowEvent, while the event-bus callbacks rotate
 * the arrow, clear red dots or refresh the items.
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

import app.AppContext;
import app.follow.FollowRepository.FollowCacheManager;
import app.follow.HomeHasFollowFeed;
import app.statistics.StatisticsReporter;

import com.mirovex.v3.model.media.BbMediaUser;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.eventbus.ReddotEvent;
import com.kg.v1.eventbus.ShowMoreFollowEvent;
import com.kg.v1.eventbus.UpdateFollowBannerEvent;
import de.hdodenhof.circleimageview.CircleImageView;
import com.kg.v1.view.CustomRecycleView;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.CollectionUtil;

public class FollowUsersCardView2 extends AbsCardItemViewForMain implements FollowCardView {

    public Context context;
    /**
     * Holds the last bound list. After an append bind this is the adapter's own list, and after a
     * replace bind it is the card data's list. In both cases its elements are the same objects the
     * adapter renders.
     */
    public List<BbMediaUserDetails> users;

    public UserAdapter adapter;

    public CustomRecycleView recyclerView;

    public View moreView;

    /**
     * True while the more arrow points down at rotation 0. onClick2, setShowMore and
     * showMoreFollow keep this flag in step with the arrow.
     */
    public boolean collapsed = true;

    /**
     * A one-shot flag. refreshVisibleUser sets it when the aggregate entry is the first visible
     * item, and the next bind of that entry clears it after starting the scale pulse.
     */
    public boolean currentUserVisible = false;

    /**
     * True while the view is off the window, so that showReddot skips all work.
     */
    public boolean detached = false;

    public FollowUsersCardView2(Context context) {
        super(context);
        this.context = context;
        detached = false;
    }

    @Override
    public void initViews() {
        recyclerView = (CustomRecycleView) findViewById(R.id.subscribe_user_recycler_view);
        moreView = findViewById(R.id.subscribe_more_ly);
        moreView.setOnClickListener(this);
        // Leaves the parent views free to intercept touch events from this list.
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
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Item changes never resize the RecyclerView itself, so it can skip re-measuring its own
        // bounds.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingDecoration());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_card_item_users;
    }

    @Override
    public void handleSkinChange() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skin attributes are registered on each attach and cleared on detach, so the arrow icon
        // follows the skin only while the view is shown.
        SkinManager.with(moreView).setViewAttrs("src", R.mipmap.follow_more_arrow_down_dmodel).applySkin(false);
        detached = false;
    }

    @Override
    public void onDetachedFromWindow() {
        detached = true;
        SkinManager.with(this).cleanAttrs(true);
        super.onDetachedFromWindow();
    }

    @Override
    public void bindCardData(CardDataItemForMain mainData, boolean replace) {
        this.cardDataItem = mainData;
        // The adapter is created lazily and attached once here, whereas bindData reattaches it on
        // every call.
        if(adapter == null){
            adapter = new UserAdapter(context);
            recyclerView.setAdapter(adapter);
        }
        List<BbMediaUserDetails> list = mainData.getFollowUsers();
        // Append mode copies the incoming list, drops each user that equals one already in the
        // adapter, and adds the rest. For example, if the adapter holds A, B and the card brings
        // B, C, only C is added, giving A, B, C. Duplicates within the incoming list are not
        // compared with each other, so all of them are kept.
        if(!replace){
            List<BbMediaUserDetails> adapterList = new ArrayList<>(list);
            List<BbMediaUserDetails> userIns = adapter.getUsers();
            if(!CollectionUtil.empty(userIns)) {
                for (Iterator<BbMediaUserDetails>iterator = adapterList.iterator(); iterator.hasNext();) {
                    BbMediaUserDetails user = iterator.next();
                    for (BbMediaUserDetails userE : userIns) {
                        if (user.equals(userE)) {
                            iterator.remove();
                            break;
                        }
                    }
                }
            }
            adapter.addUsers(adapterList);
            users = adapter.getUsers();
        }else{
            // Replace mode: setUsers copies the references into the adapter's own list, so later
            // changes to the card's list structure do not reach the adapter.
            users = list;
            adapter.setUsers(users);
        }
        // Both modes save the adapter's resulting list to the follow cache before redrawing.
        FollowCacheManager.getInstance().saveFollowUsers(adapter.getUsers());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void bindData(CardDataItemForMain mainData){
        if(mainData == null)
            return;
        // Unlike bindCardData, this method always replaces the list and does not save to the
        // follow cache. A null card is ignored.
        this.users = mainData.getFollowUsers();
        if (adapter == null) {
            adapter = new UserAdapter(context);
        }
        recyclerView.setAdapter(adapter);
        adapter.setUsers(users);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setShowMore(boolean showMore){
        // This only moves the arrow toward expanded, with no animation. A false argument, or a
        // strip that is already expanded, leaves both the arrow and the flag unchanged.
        if (showMore) {
            if (collapsed) {
                moreView.setRotation(-180);
                collapsed = false;
            }
        }
    }

    @Override
    public void showMoreFollow(ShowMoreFollowEvent event) {
        if (event.mIsShowMore) {
            // The rotation runs over 500 ms, but the flag changes at once rather than when the
            // animation ends.
            moreView.animate().rotation(-180).setDuration(500).start();
            collapsed = false;
        } else {
            collapsed = true;
            moreView.animate().rotation(0).setDuration(500).start();
        }
    }

    @Override
    public void showReddot(ReddotEvent event) {
        // While detached, red-dot events are dropped. An empty user list or an empty uid also
        // returns early.
        if(detached) return;
        if (adapter != null && !CollectionUtil.empty(users)) {
            if (TextUtils.isEmpty(event.uid)) {
                return;
            }
            // The lookup uses a probe object that carries only the uid, together with a key
            // function that returns getUserId.
            BbMediaUserDetails compareUser = new BbMediaUserDetails();
            compareUser.setUserId(event.uid);
            BbMediaUserDetails targetUser = CollectionUtil.search(users, compareUser, new CollectionUtil.Merger<BbMediaUserDetails, String>() {
                @Override
                public String getId(BbMediaUserDetails representation) {
                    return representation.getUserId();
                }
            });
            if (targetUser != null) {
                // The matched object is also an element of the adapter's list, so clearing its
                // flag hides that item's red dot on the redraw.
                targetUser.setNewUpdate(false);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void showToast(String uid) {
        // Requires a bound adapter. An empty or unknown uid does nothing. On a match, the user
        // becomes current in the follow cache, the strip redraws so the highlight moves, and the
        // list scrolls to that user's index.
        BbMediaUserDetails user = adapter.findUser(uid);
        if (user != null) {
            FollowCacheManager.getInstance().setCurrentUser(user);
            adapter.notifyDataSetChanged();
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            if(manager != null && manager instanceof LinearLayoutManager) {
                int index = adapter.indexOfUser(user);
                if(index != -1){
                    UIHandlerUtils.moveToPosition((LinearLayoutManager)manager, recyclerView, index, adapter.getItemCount());
                }
            }
        }
    }

    /**
     * Owns a private ArrayList that is never null. addUsers and setUsers copy references into it,
     * and getUsers hands out that live list.
     */
    public class UserAdapter extends RecyclerView.Adapter<UserAdapter.UserViewHolder> {

        public List<BbMediaUserDetails> users;

        public Context context;
        //图片旋转动画
        public RotateAnimation rotateAnimation;
        /**
         * A linear interpolator makes the endless rotation spin at a constant speed.
         */
        public LinearInterpolator interpolator = new LinearInterpolator();

        public UserAdapter(Context context) {
            this.context = context;
            users = new ArrayList<>();
        }

        public BbMediaUserDetails findUser(String uid){
            // Does a linear scan by user id and returns the first match. It returns null for an
            // empty uid or when no user matches.
            if(TextUtils.isEmpty(uid))
                return null;
            if(users != null && !users.isEmpty()){
                for(BbMediaUserDetails user : users){
                    if(TextUtils.equals(user.getUserId(), uid)){
                        return user;
                    }
                }
            }
            return null;
        }

        @Override
        public UserViewHolder onCreateViewHolder(ViewGroup parent, int position) {
            View rootView = LayoutInflater.from(context).inflate(R.layout.kg_simple_follow_user_item, parent, false);
            return new UserViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(UserViewHolder holder, int position) {
            holder.bind(users.get(position));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        public void addUsers(List<BbMediaUserDetails> list){
            if(list == null)
                return;
            users.addAll(list);
        }

        public void setUsers(List<BbMediaUserDetails> list){
            if(list == null)
                return;
            // Passing the adapter's own list back in returns early. Without this check, clear()
            // would empty the list before addAll copied from it, leaving the strip empty.
            if(this.users == list)
                return;
            this.users.clear();
            this.users.addAll(list);
        }

        public List<BbMediaUserDetails> getUsers() {
            return users;
        }

        public int indexOfUser(BbMediaUserDetails user){
            // Uses equals for matching and returns -1 when the user is absent. The caller in
            // showToast relies on that value.
            if(users == null)
                return -1;
            return users.indexOf(user);
        }

        public class UserViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public FrameLayout logoContainer;
            public CircleImageView logoImage;
            public CircleImageView logoImage2;
            public TextView nameText;
            public TextView tipText;
            public TextView updateTip;

            public BbMediaUserDetails user;

            public UserViewHolder(View itemView) {
                super(itemView);
                logoContainer = (FrameLayout)itemView.findViewById(R.id.user_logo_fl);
                logoImage = (CircleImageView) itemView.findViewById(R.id.user_logo_img);
                logoImage2 = (CircleImageView) itemView.findViewById(R.id.user_logo_img2);
                tipText = (TextView) itemView.findViewById(R.id.reddot_img);
                updateTip = (TextView) itemView.findViewById(R.id.user_update_tip_txt);
                nameText = (TextView) itemView.findViewById(R.id.title);
                itemView.setOnClickListener(this);
            }

            public void bind(BbMediaUserDetails user){
                if(user == null)
                    return;
                this.user = user;
                tipText.setVisibility(user.isNewUpdate() ? View.VISIBLE : View.GONE);
                // The highlight container shows for the current user from the follow cache. When
                // no current user is set, the entry with an empty user id is highlighted instead.
                BbMediaUser currentUser = FollowCacheManager.getInstance().getCurrentUserDetails();
                if ((currentUser == null && TextUtils.isEmpty(user.getUserId()))
                        || (currentUser != null && TextUtils.equals(currentUser.getUserId(), user.getUserId()))) {
                    logoContainer.setVisibility(View.VISIBLE);
                }else{
                    logoContainer.setVisibility(View.GONE);
                }
                // The entry whose id equals the aggregate id from HomeHasFollowFeed is drawn as
                // the aggregate item, with the second logo, the update tip and a fixed name label.
                if (TextUtils.equals(HomeHasFollowFeed.companion.getAllUserId(), user.getUserId())) {
                    updateTip.setVisibility(View.VISIBLE);
                    logoImage2.setVisibility(View.VISIBLE);
                    logoImage.setVisibility(View.GONE);
                    if (FollowCacheManager.getInstance().hasNewUpdate()) {
                        updateTip.setText(R.string.follow_user_has_update_tip);
                        nameText.setText("全部");
                        // When there are new updates, the second logo spins continuously at 2 s
                        // per turn around its centre. One RotateAnimation is shared by all
                        // holders, created on first use and reset on each later use.
                        if (rotateAnimation == null) {
                            rotateAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                            rotateAnimation.setInterpolator(interpolator);
                            rotateAnimation.setDuration(2000);
                            rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
                            rotateAnimation.setFillAfter(false);
                            rotateAnimation.setStartOffset(0);
                        } else {
                            rotateAnimation.reset();
                        }
                        // When the one-shot flag is set, the tip pulses first. It scales to half
                        // size around its centre in reverse mode with a repeat count of 2, which
                        // gives three 500 ms passes (shrink, grow, shrink) for 1.5 s in total.
                        // onAnimationEnd then starts the rotation, and clearing the flag makes
                        // later binds go straight to the rotation.
                        if (currentUserVisible) {
                            currentUserVisible = false;
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 0.5f, 1f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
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
                        // With no new updates, both animations stop and the tip switches to the
                        // last-update text.
                        updateTip.clearAnimation();
                        logoImage2.clearAnimation();
                        updateTip.setText(R.string.follow_user_more_top_last_update_tip);
                        nameText.setText("全部");
                    }
                } else {
                    // Ordinary users with an id get the loaded icon and nickname, and the tip is
                    // hidden. Entries with an empty id that are not the aggregate entry skip this
                    // branch, so their views keep their earlier state.
                    if (!TextUtils.isEmpty(user.getUserId())) {
                        logoImage2.setVisibility(View.GONE);
                        logoImage.setVisibility(View.VISIBLE);
                        updateTip.clearAnimation();
                        logoImage2.clearAnimation();
                        ImageLoader2.getInstance().loadImage(getContext(), logoImage,
                                user.getUserIcon(), R.drawable.item_user_icon_placeholder_color);
                        updateTip.setVisibility(View.GONE);
                        if (rotateAnimation != null) {
                            // Resets the adapter-wide rotation object. This holder's second logo
                            // animation was already cleared just above.
                            rotateAnimation.reset();
                        }
                        nameText.setText(user.getNickName());
                    }
                }
            }

            @Override
            public void onClick(View v) {
                // Clears the flag on the shared user object so the dot disappears at once. The
                // user is then stored in cardDataItem, reported as clicked, and made current in
                // the follow cache. The whole strip redraws to move the highlight, and
                // ShowUserInfo is dispatched only after cardDataItem holds the clicked user.
                this.user.setNewUpdate(false);
                this.tipText.setVisibility(user.isNewUpdate() ? View.VISIBLE : View.GONE);
                cardDataItem.setUserDetails(user);
                if (user != null) {
                    StatisticsReporter.getInstance().reportClickUser(user.getUserId() ,1);
                }
                FollowCacheManager.getInstance().setCurrentUser(user);
                adapter.notifyDataSetChanged();
                dispatchEvent(CardEvent.ShowUserInfo);
            }
        }

    }

    @Override
    public void onClick2(View v) {
        // Toggles the collapsed flag and posts a manual ShowMoreFollowEvent (mIsAuto false) on the
        // default EventBus. The arrow is not rotated here. Only setShowMore and showMoreFollow
        // rotate it.
        if (v.getId() == R.id.subscribe_more_ly) {
            if (collapsed) {
                collapsed = false;
                ShowMoreFollowEvent event = new ShowMoreFollowEvent();
                event.mIsShowMore = true;
                event.mIsAuto = false;
                EventBus.getDefault().post(event);
                return;
            }
            collapsed = true;
            ShowMoreFollowEvent event = new ShowMoreFollowEvent();
            event.mIsShowMore = false;
            event.mIsAuto = false;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Adds 6 dp on each side of every item, so neighbouring avatars sit 6 + 6 = 12 dp apart. The
     * first item's left inset is 15 dp so the strip starts indented.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {

        public int spacingLeft = UIUtils.dipToPx(AppContext.getContext(), 6);
        public int spacingRight = UIUtils.dipToPx(AppContext.getContext(), 6);
        /**
         * The paint is transparent, so the rectangles drawn in onDrawOver leave the items looking
         * unchanged.
         */
        public Paint dividerPaint;

        public SpacingDecoration() {
            super();
            dividerPaint = new Paint();
            dividerPaint.setColor(Color.TRANSPARENT);
        }

        private void drawDividers(Canvas canvas, RecyclerView parent) {
            int first = 0;
            int last = parent.getChildCount();
            for (int idx = first; idx < last; ++idx) {
                View child = parent.getChildAt(idx);
                int width = child.getBottom();
                int left = child.getLeft();
                int right = child.getRight();
                canvas.drawRect(left, width, right, width, dividerPaint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            super.getItemOffsets(outRect, view, parent, state);

            // Views that are being removed can report NO_POSITION (-1), which is not 0, so they
            // take the regular 6 dp insets.
            int position = parent.getChildAdapterPosition(view);

            if (parent.getLayoutManager() instanceof LinearLayoutManager) {
                if (position == 0) {
                    outRect.set(UIUtils.dipToPx(AppContext.getContext(), 15), 0, spacingRight, 0);
                } else {
                    outRect.set(spacingLeft, 0, spacingRight, 0);
                }
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            drawDividers(c, parent);
        }

    }

    /**
     * Sets currentUserVisible when the aggregate entry is the first visible item. The full notify
     * that follows rebinds the visible items, so that entry plays its pulse once.
     */
    private void refreshVisibleUser() {
        if (adapter != null && adapter.getItemCount() > 0) {
            if (recyclerView != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int firstVisibleItemPosition  = -1;
                if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                    firstVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }
                // findFirstVisibleItemPosition returns -1 when nothing is laid out, and the
                // position is also left at -1 for other layout managers, so the lookup is skipped
                // in both cases.
                if (firstVisibleItemPosition != -1) {
                    BbMediaUserDetails user = adapter.getUsers().get(firstVisibleItemPosition);
                    if (user != null) {
                        if (TextUtils.equals(user.getUserId(), HomeHasFollowFeed.companion.getAllUserId())) {
                            currentUserVisible = true;
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateFollowBanner(UpdateFollowBannerEvent event) {
        // Only events with justRefreshView set are handled. The refresh-tip variant checks the
        // visible entry before redrawing, and the other variant redraws only when there are items.
        if (event.justRefreshView) {
            if (event.showRefresTip) {
                refreshVisibleUser();
                return;
            }
            if (null != adapter && adapter.getItemCount() > 0) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void release() {
        // Drops this card's context reference. The adapter keeps its own context field.
        if (null != context) {
            context = null;
        }
    }
}
