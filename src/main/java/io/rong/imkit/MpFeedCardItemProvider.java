/*
 * Renders a shared-feed card in the chat message list and handles taps on it. newView inflates the
 * row once, keeps its child views in a ViewHolder stored as the row's tag, and attaches the click
 * listeners. bindView then fills those views for each message and writes the user id and card id
 * into view tags, which the listeners read back, so a recycled row acts on the message last bound
 * to it. Liking and unliking send FeedLikedApi requests and update the FeedLikedTempRepertory
 * liked set, which bindView also checks to pick the like icon.
 */
package io.rong.imkit;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.base.util.DensityUtils;
import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.bean.feed.home.MediaLikeBean;
import com.yixia.router.FragmentMypageRouter;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.ui.DoubleClickListener;
import com.yixia.ui.OnDoubleClickCallback;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = MpFeedCardMessage.class)
public class MpFeedCardItemProvider extends IContainerItemProvider.MessageProvider<MpFeedCardMessage> {
    /**
     * Caches the row's child views so bindView needs no findViewById lookups; newView fills every
     * field before storing the holder as the row tag.
     */
    class ViewHolder {

        TextView tv_user_nick;
        TextView tv_feed_title;
        View ll_user;
        MpImageView iv_feed_icon;
        MpImageView iv_user_icon;
        ImageView iv_liked;
        View iv_big_liked;
        View ll_feed_title;
        View rl_video_sign;

    }

    @Override
    public void bindView(View v, int position, MpFeedCardMessage content, UIMessage message) {
        // Relies on newView having stored the holder as this view's tag.
        ViewHolder holder = (ViewHolder) v.getTag();
        if (message.getMessageDirection() == Message.MessageDirection.SEND) {

        } else {

        }

        // The portrait is requested at 30dp square and the card image at 274dp square, both
        // converted to pixels for the current display.
        ErrorReporter.loadImage(holder.iv_user_icon, Uri.parse(content.getUserPortrait()), DensityUtils.dp2px(v.getContext(), 30f), DensityUtils.dp2px(v.getContext(), 30f));
        ErrorReporter.loadImage(holder.iv_feed_icon, Uri.parse(content.getCardImage()), DensityUtils.dp2px(v.getContext(), 274f), DensityUtils.dp2px(v.getContext(), 274f));
        holder.tv_user_nick.setText(content.getUserName());
        // The title text and its container are shown or hidden together, so an empty or null title
        // leaves no blank strip.
        if (StringUtils.isNotEmpty(content.getCardTitle())) {
            holder.tv_feed_title.setVisibility(View.VISIBLE);
            holder.ll_feed_title.setVisibility(View.VISIBLE);
        } else {
            holder.tv_feed_title.setVisibility(View.GONE);
            holder.ll_feed_title.setVisibility(View.GONE);
        }
        holder.tv_feed_title.setText(content.getCardTitle());
        // These tags carry ids to the click listeners that newView sets once; rebinding a recycled
        // row overwrites them so taps act on the current card.
        holder.ll_user.setTag(content.getUserId());
        holder.iv_liked.setTag(content.getCardId());
        // The icon state comes from FeedLikedTempRepertory, not from the message content.
        if (FeedLikedTempRepertory.get().isLiked(content.getCardId())) {
            holder.iv_liked.setImageResource(R.drawable.mpchat_icon_liked);
        } else {
            holder.iv_liked.setImageResource(R.drawable.mpchat_icon_unliked);
        }
        holder.iv_feed_icon.setTag(content.getCardId());
        // Only the exact type string videoCard shows the video marker; any other type hides it.
        if (content.getCardType().equals("videoCard")) {
            holder.rl_video_sign.setVisibility(View.VISIBLE);
        } else {
            holder.rl_video_sign.setVisibility(View.GONE);
        }
    }

    @Override
    public Spannable getContentSummary(MpFeedCardMessage content) {
        // Every card gets the same fixed summary text, whatever its content.
        return new SpannableString("分享了帖子");
    }

    @Override
    public void onItemClick(View view, int position, MpFeedCardMessage content, UIMessage message) {

        // Opens the feed detail screen for this card's id through the router.
        new YxRouter().createRouterService(view.getContext(), MediaDetailFragmentRouter.class).startDetailActivity(content.getCardId());

    }


    /**
     * Assigned in newView and used by liked and unLiked, so those must not run before newView.
     */
    private FeedLikedApi api;
    /**
     * The latest like request and the feed id it was sent for; these fields are shared by every
     * row this provider instance handles.
     */
    private ApiRequest<MediaLikeBean> likedApiCall;
    private String likedFeedId;
    private ApiRequest<MediaLikeBean> unLikedApiCall;
    private String unLikedFeedId;

    /**
     * Sends a dislike request for feedId. An earlier unlike request is cancelled only when it was
     * for the same feed; one for a different feed keeps running and is simply replaced in the
     * field.
     */
    private void unLiked(final String feedId, final ImageView imageView) {
        if (null != unLikedApiCall && TextUtils.equals(feedId, unLikedFeedId)) {
            unLikedApiCall.cancel();
        }
        unLikedFeedId = feedId;
        unLikedApiCall = api.postMediakDisLike(feedId);
        unLikedApiCall.enqueue(new RequestCallback<MediaLikeBean>() {
            @Override
            public void onStart() {
                // The liked set and the icon change in onStart, before any server result arrives.
                FeedLikedTempRepertory.get().removeLikedFeedId(feedId);
                imageView.setImageResource(R.drawable.mpchat_icon_unliked);
            }

            @Override
            public void onComplete(MediaLikeBean result) throws Exception {
            }
        });
    }

    /**
     * Works like unLiked for the like request: a repeat for the same feed cancels the previous
     * call, then onStart adds the feed to the liked set and switches the icon.
     */
    private void liked(final String feedId, final ImageView imageView) {
        if (null != likedApiCall && TextUtils.equals(feedId, likedFeedId))
            likedApiCall.cancel();
        likedFeedId = feedId;
        likedApiCall = api.postMediaLike(feedId);
        likedApiCall.enqueue(new RequestCallback<MediaLikeBean>() {
            @Override
            public void onStart() {
                FeedLikedTempRepertory.get().addLikedFeedId(feedId);
                imageView.setImageResource(R.drawable.mpchat_icon_liked);
            }

            @Override
            public void onComplete(MediaLikeBean result) throws Exception {
            }
        });
    }


    private void startBigGoodLikeAnim(final View target) {
        // Both axes scale from 0.3 up to 1.3 and back to 0.3 over 500 ms, so the overlay grows and
        // shrinks before it is hidden.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.3f, 1.3f, 0.3f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.3f, 1.3f, 0.3f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The overlay is visible only while the animation runs: it is shown on start and
                // set to GONE on end.
                target.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }


    @Override
    public View newView(final Context context, ViewGroup group) {

        // Each newView call replaces the shared api instance that the like handlers use later.
        api = ApiManager.getInstance().create(FeedLikedApi.class);

        // With a null root, the layout params of the layout's root element are not applied to any
        // parent.
        final View view = LayoutInflater.from(context).inflate(R.layout.mpchat_item_feed_card, null);
        final ViewHolder holder = new ViewHolder();
        holder.tv_user_nick = (TextView) view.findViewById(R.id.tv_user_nick);
        holder.tv_feed_title = (TextView) view.findViewById(R.id.tv_feed_title);
        holder.ll_user = view.findViewById(R.id.ll_user);
        holder.iv_feed_icon = (MpImageView) view.findViewById(R.id.iv_feed_icon);
        holder.iv_user_icon = (MpImageView) view.findViewById(R.id.iv_user_icon);
        holder.iv_liked = (ImageView) view.findViewById(R.id.iv_liked);
        holder.iv_big_liked = view.findViewById(R.id.iv_big_liked);
        holder.ll_feed_title = view.findViewById(R.id.ll_feed_title);
        holder.rl_video_sign = view.findViewById(R.id.rl_video_sign);

        // The holder is stored before any bind, so bindView can fetch it from the tag.
        view.setTag(holder);
        holder.ll_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the user id that bindView put on ll_user and opens that user's page.
                String id = (String) view.getTag();
                new YxRouter().createRouterService(context, FragmentMypageRouter.class).startMyPageActiviy(id);
            }
        });


        holder.iv_liked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click toggles the like: a liked card is unliked; otherwise the big like
                // animation plays and a like is sent.
                String mediaId = (String) v.getTag();
                if (FeedLikedTempRepertory.get().isLiked(mediaId)) {
                    unLiked(mediaId, (ImageView) v);
                } else {
                    startBigGoodLikeAnim(holder.iv_big_liked);
                    liked(mediaId, (ImageView) v);
                }
            }
        });
        // DoubleClickListener splits taps: a single tap opens the detail screen and a double tap
        // likes the card.
        holder.iv_feed_icon.setOnClickListener(new DoubleClickListener(new OnDoubleClickCallback() {
            @Override
            public void onSingleClick(View v) {
                String id = (String) v.getTag();
                new YxRouter().createRouterService(v.getContext(), MediaDetailFragmentRouter.class).startDetailActivity(id);
            }

            @Override
            public void onDoubleClick(View v) {
                String id = (String) v.getTag();
                // A double tap only likes; on a card that is already liked it changes nothing and
                // does not unlike.
                if (FeedLikedTempRepertory.get().isLiked(id)) {
                } else {
                    liked(id, holder.iv_liked);
                    startBigGoodLikeAnim(holder.iv_big_liked);
                }
            }
        }));

        return view;
    }

}
