/*
 * Shows one feed item that plays its own inline video, dims it until playback renders, and times
 * how long it stays on screen. initView builds the player inside playLayout and wires two player
 * callbacks: a double tap shows the like animation, and completion or first render go to the
 * listener or the shadow. setCallbacks stores the listeners, and bindFeed then fills a reused
 * POPlayer (URL, size, cover) and a reused DeliverCard and hands both to the player, header and
 * footer. startVideo and release drive playback from outside, and setVisiblePercent feeds the
 * exposure timer that reports through DeliverManager. initView must run before bindFeed, because
 * bindFeed uses the player and shadowView it creates.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.yixia.base.util.ErrorReporter;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.feed.base.FeedBean;
import com.yixia.bean.feed.base.MetaDataBean;
import com.yixia.bean.player.POPlayer;
import com.yixia.bridge.callback.BridgeCallback;
import com.yixia.bridge.video.VideoBridge;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.deliver.bean.DeliverCard;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.miaopai.faxian.ui.ui.PlayCompleteListener;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.imagewrapper.MpImageView;
import com.yixia.videoeditor.home.callback.FeedPageContext;
import com.yixia.videoeditor.player.MPVideoPlayer;
import com.yixia.videoeditor.player.PlayerBuilder;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.player.utils.CompleteCallback;
import com.yixia.videoeditor.player.utils.DoubleClickListener;
import com.yixia.videoeditor.player.utils.VideoPlayable;

import org.json.JSONException;

public class FeedFindItemPlayHolder extends FeedFindItemBaseHolder implements VideoBridge , VideoPlayable {
    // item播放器
    private VideoPlayer player;
    /**
     * Playback description given to the player. It is created on the first bindFeed and reused by
     * later binds, so getPlayer returns null until a feed has been bound.
     */
    private POPlayer poPlayer;

    // item 播放器的父布局
    private FrameLayout playLayout;
    /**
     * Card that describes this item for DeliverManager reports. It is created lazily in bindFeed,
     * refilled on every bind, and shared with the player, header and footer.
     */
    private DeliverCard cardView;
    // 置灰
    private ImageView shadowView;
    // 点赞效果
    private MpImageView likeImage;
    private FeedPageContext adapterCallback;
    private PlayCompleteListener playCompleteListener;
    
    @Override
    public void bindData(Object data) {
        // Because of this cast, only FeedBean data can be bound; any other type throws
        // ClassCastException.
        FeedBean feed = (FeedBean) data;
        bindFeed(feed);
    }
    
    public FeedFindItemPlayHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.feed_find_item_play_layout);
    }
    
    @Override
    protected void initView() {
        super.initView();
        shadowView = (ImageView) findViewById(R.id.find_shadow);
        likeImage = (MpImageView) findViewById(R.id.feed_item_like_iv);
        playLayout = (FrameLayout) findViewById(R.id.feed_item_play);
        // The player is created once per holder inside playLayout, and every later bind reuses
        // this same instance.
        player = new PlayerBuilder().create(getContext(), playLayout, 1, 2);
        ((MPVideoPlayer) player).setDoubleClickListener(new DoubleClickListener() {
                        
            @Override
            public void onDoubleClick() {
                // 双击显示点赞动画
                showLikeAnimation();
            }
        });
        
        ((MPVideoPlayer) player).setOnCompleteCallBack(new CompleteCallback(){
            @Override
            public void onComplete() {
                // Completion is forwarded only if setCallbacks has supplied a listener; otherwise
                // it is ignored.
                if (playCompleteListener != null) {
                    playCompleteListener.onPlayComplete();
                }
            }

            @Override
            public void onRenderStart() {
                // Clearing the background removes the dimming that bindFeed applies to non-first
                // items, so the video shows undimmed once frames render.
                shadowView.setBackground(null);
            }
        });
        
    }
    
    @Override
    public void setCallbacks(MpImageView acctionImage,
            PlayCompleteListener playCompleteListener,
            FeedPageContext adapterCallback, int statsModle) {
        this.playCompleteListener = playCompleteListener;
        this.adapterCallback = adapterCallback;
        super.setCallbacks(acctionImage, playCompleteListener, adapterCallback,
                statsModle);
        // This passes whatever card exists at this moment. The card is first created in bindFeed,
        // so the base class gets null if no bind has happened yet.
        super.setCardView(cardView);
    }

    @Override
    public void bindFeed(FeedBean feed) {
        super.bindFeed(feed);
        
        // Header and footer receive the same player and card and differ only in the trailing flag.
        // On the very first bind, cardView is still null here because it is created further down.
        headerView.bind(getContext(), feed, getAdapterPosition(), actionImage, player, statsMode, playCompleteListener, adapterCallback,cardView,false);
        footerView.bind(getContext(), feed, getAdapterPosition(), actionImage, player, statsMode, playCompleteListener, adapterCallback,cardView,true);
        
        // Assumes meta_data has at least one entry, since an empty list throws
        // IndexOutOfBoundsException. The element itself may be null, and the checks below handle
        // that.
        MetaDataBean bean = feed.getMeta_data().get(0);
        
        // These defaults stand when bean or its parts are missing: an empty URL and a 0x0 size.
        String playUrl = "";
        int width = 0;
        int height = 0;
        // The N URL is preferred. M is used when N is null or empty.
        if(bean != null && bean.getPlay_urls() != null){
            playUrl = bean.getPlay_urls().getN();
            if(playUrl == null || StringUtils.isEmpty(playUrl)){
                playUrl = bean.getPlay_urls().getM();
            }
        }
        
        if(bean != null && bean.getUpload() != null){
            width = bean.getUpload().getWidth();
            height = bean.getUpload().getHeight();
        }
        
        if(poPlayer == null){
            poPlayer = new POPlayer();
        }
        
        poPlayer.setPlayUrl(playUrl);
        poPlayer.setWidth(width);
        poPlayer.setHeight(height);
        
        //单图的封面图
        if(bean != null && bean.getPics() != null && bean.getPics().getPic() != null){
            // Setting the cover to null when none exists stops a recycled holder from showing the
            // previous feed's image.
            poPlayer.setImgUrl(bean.getPics().getPic());
        } else {
            poPlayer.setImgUrl(null);
        }

        if (cardView == null) {
            cardView = new DeliverCard();
        }

        // The same card object is overwritten field by field on each bind, so no stale item data
        // survives a rebind except what is not set here.
        cardView.setSmid(feed.getSmid());
        cardView.setPage(DeliverConstants.Page.FIND_PLAY);
        cardView.setFlag(feed.getFlag());
        cardView.setContentType(DeliverConstants.ContentType.VIDEO);
        cardView.setImpressionId(feed.getImpression_id());
        
        if (player != null) {
            // The player is given the freshly filled POPlayer; the card's position is set only
            // after this call.
            player.setUp(poPlayer, null, 2);
            ((MPVideoPlayer) player).setCardView(cardView);
        }

        // Position is read on every bind, so a holder recycled into slot 0 is tagged FIRST again.
        if (getAdapterPosition() == 0) {
            cardView.setPosition(DeliverConstants.Position.FIRST);
        }else{
            cardView.setPosition(DeliverConstants.Position.OTHER);
        }
                
        
        // Every item but the first is dimmed with 75%-opaque black (alpha BF = 191/255).
        // onRenderStart clears this background once playback begins.
        if(getAdapterPosition() != 0){
            shadowView.setBackgroundColor(Color.parseColor("#BF000000"));
        }
    }
    
    @Override
    public void startVideo() {
        if (player != null) {
            // Does nothing when offline, and the caller gets no signal that playback was skipped.
            if(NetworkUtils.isConnected(getContext())){
                player.start();
            }
        }
    }

    @Override
    public long release() {
        long progress = 0;
        if (player != null) {
            // The position is read before release, and 0 is returned when no player exists.
            progress = player.getCurrentPosition();
            player.release();
        }
        return progress;
    }

    @Override
    public View getRectView() {
        return playLayout;
    }

    @Override
    public int getType() {
        return 1;
    }
    
    
    
    /**
     * 点赞动画的效果
     */
    private Handler likeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // showLikeAnimation posts what=3, which falls to the default branch and hides the
            // image; what=1 is ignored.
            switch (msg.what) {
            case 1:
                break;

            default:
                likeImage.setVisibility(View.GONE);
                break;
            }
        }
    };
    
    private void showLikeAnimation() {
        // Cancelling the pending hide keeps the image visible when a second double tap arrives
        // within the 300 ms window, instead of hiding it mid-animation.
        likeHandler.removeMessages(3);
        likeImage.setVisibility(View.VISIBLE);
        
        ErrorReporter.display(likeImage,ErrorReporter.toUri(R.drawable.feed_item_like_big));
        Animation anima = AnimationUtils.loadAnimation(getContext(),
                R.anim.like_big);

        likeImage.setAnimation(anima);
        anima.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {

            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                // The heart stays on screen for 300 ms after the animation ends, then the handler
                // hides it.
                likeHandler.sendEmptyMessageDelayed(3, 300);
            }
        });

        likeImage.startAnimation(anima);
        
        // The like itself is recorded through the base holder's likeController once the animation
        // has started.
        likeController.like();
    }
    
    /**
     * 自己播放器的埋点统计
     */
    private long visibleStartTime = 0L;
    /**
     * A visibleStartTime of 0 means no timing is in progress, and 50 is the visibility threshold.
     * Example: visibility reaches 60 at t=1000 ms, so the timer starts; it drops to 40 at t=4000
     * ms, so a duration of 3000 ms is delivered and the timer resets.
     */
    private void trackVisibleTime(float visiblePercent) {
        if (visiblePercent >= 50 && visibleStartTime == 0) {
            visibleStartTime = System.currentTimeMillis();
        } else if (visibleStartTime > 0 && visiblePercent < 50) {
            try {
                long playTime = System.currentTimeMillis() - visibleStartTime;
                cardView.setDuration(playTime);
                DeliverManager.getInstance().deliver(cardView);

                // The reset happens only after a successful deliver. If deliver throws
                // JSONException, the start time is kept, so the next call below 50 reports a
                // longer span from the same start.
                visibleStartTime = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    @Override
    public void setVisiblePercent(float visiblePercent) {
        // Every visibility update is routed into exposure timing, where the value is compared
        // against 50 as a percentage.
        trackVisibleTime(visiblePercent);
    }

    @Override
    public POPlayer getPlayer() {
        return poPlayer;
    }

    @Override
    public boolean quickFullscreen(Activity activity) {
        // Fullscreen is not offered by this holder: both fullscreen methods return false.
        return false;
    }

    @Override
    public boolean fullscreen(Activity activity) {
        return false;
    }
    
}
