/*
 * Shows a discovery row with one large tile on the left, which is either an inline video player or
 * an image, and two small image tiles on the right. initView finds the views and creates the
 * player in videoGroup, and initDone attaches a single click listener to all three tiles. bindData
 * sizes the tiles once from ScreenUtils, then binds the three item beans and fills one DeliverCard
 * per tile. A click forwards to the public leftBightOnclick or SmallOnClick and marks that tile's
 * card as clicked. setVisiblePercent drives three exposure timers, which deliver each card's
 * on-screen duration through DeliverManager.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.yixia.base.util.DebugUtil;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.bean.player.POPlayer;
import com.yixia.bridge.video.VideoBridge;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.deliver.bean.DeliverCard;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.miaopai.faxian.ui.util.ScreenUtils;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.miaopai.faxian.ui.view.DisCoveryBigItemView;
import com.yixia.miaopai.faxian.ui.view.DisCoverySmallItemView;
import com.yixia.mpfeed.R;
import com.yixia.utils.ViewUtils;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.player.MPVideoPlayer;
import com.yixia.videoeditor.player.PlayerBuilder;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.player.utils.VideoPlayable;

import org.json.JSONException;

public class FeedLeftBigItemHolder extends BaseViewHolder<FeedDiscoveryHolderBean> implements  DontObs ,VideoBridge , VideoPlayable{
    /**左侧大视频*/
    RelativeLayout bigLayout;
    
    /**右一图*/
    DisCoverySmallItemView disCoveryItemView2;
    /**右二图*/
    DisCoverySmallItemView disCoveryItemView3;
    
    FrameLayout videoGroup;
    DisCoveryBigItemView bigCoveryItemView;
    
    /**左侧大布局点击事件*/
    public View.OnClickListener leftBightOnclick;
    /**右侧小布局点击事件*/
    public View.OnClickListener  SmallOnClick;
    
    //宽高
    int smallwidth = 0;
    /**
     * Tile sizes in pixels come from ScreenUtils. A smallwidth of 0 also marks that sizing has not
     * succeeded yet, so bindData retries it on every bind until it does.
     */
    int smallheight = 0;
    int bigwidth = 0;
    int bigheight = 0;
    
    /**
     * Lives in videoGroup and is created once in initView. It gets a source only when the big tile
     * is bound as a video.
     */
    private VideoPlayer mpVideoPlayer;
    private POPlayer poPlayer;
    
    public FeedLeftBigItemHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.discovery_feed_leftbig_layout);
    }

    @Override
    protected void initView() {
        //左侧大布局
        bigLayout = (RelativeLayout) findViewById(R.id.mp_feed_leftbig_itemview1);
        videoGroup = (FrameLayout) findViewById(R.id.mp_feed_leftbig_videogroup);
        bigCoveryItemView = (DisCoveryBigItemView) findViewById(R.id.mp_feed_leftbig_itemview_image);
        
        //右侧小图
        disCoveryItemView2 = (DisCoverySmallItemView) findViewById(R.id.mp_feed_leftbig_itemview2);
        disCoveryItemView3 = (DisCoverySmallItemView) findViewById(R.id.mp_feed_leftbig_itemview3);
        
        // The player is created eagerly, even when the row ends up showing an image on the left.
        mpVideoPlayer = new PlayerBuilder().create(getContext(), videoGroup, 1, 3);
        
        
    }

    @Override
    public BaseViewHolder initDone() {
        // All three tiles share one listener, which tells them apart by view id.
        bigLayout.setOnClickListener(listener);
        disCoveryItemView2.setOnClickListener(listener);
        disCoveryItemView3.setOnClickListener(listener);
        return super.initDone();
    }

    @Override
    public void bindData(FeedDiscoveryHolderBean data) {
        // After smallwidth becomes non-zero, later binds skip this block and keep the layout
        // params already set.
        if(smallwidth == 0){
            if(getContext() != null){
                bigwidth = ScreenUtils.getBigItemWidth(getContext());
                bigheight = ScreenUtils.getBigItemHeight(getContext());
                
                if(bigwidth != 0 && bigheight != 0){
                    // Layout params are overwritten only when both dimensions are known, so a 0
                    // from ScreenUtils leaves the size from the layout in place.
                    bigLayout.getLayoutParams().width = bigwidth;
                    bigLayout.getLayoutParams().height = bigheight;
                }
            }
            
            if(disCoveryItemView2.getContext() != null){
                smallwidth = ScreenUtils.getSmallItemWidth(getContext());
                smallheight = ScreenUtils.getSmallItemHeight(getContext());
                
                if(smallwidth != 0 && smallheight != 0){
                    disCoveryItemView2.getLayoutParams().width = smallwidth;
                    disCoveryItemView2.getLayoutParams().height = smallheight;
                }
            }
            
            // The second small tile reuses the first tile's dimensions instead of querying them
            // again.
            if(smallwidth != 0 && smallheight != 0){
                disCoveryItemView3.getLayoutParams().width = smallwidth;
                disCoveryItemView3.getLayoutParams().height = smallheight;
            }
        }
        
        if(data != null){
            if(bigLayout != null && data.feedDiscoveryItemBean1 != null){
                // The bean is attached as the view tag, so a click callback that receives only the
                // view can reach the item through getTag.
                bigLayout.setTag(data.feedDiscoveryItemBean1);
                // A type other than VIDEO or IMAGE matches neither branch and leaves the tile
                // visibility from the previous bind.
                if(data.feedDiscoveryItemBean1.FEED_DATA_TYPE.equals(FeedDataType.VIDEO)){
                    bigCoveryItemView.setVisibility(View.GONE);
                    videoGroup.setVisibility(View.VISIBLE);
                    // poPlayer and cardViewVideo are created on the first video bind and refilled
                    // afterwards. Until then, getPlayer returns null and setVideoImageView does
                    // nothing.
                    if(poPlayer == null){
                        poPlayer = new POPlayer();
                    }
                    String video_str = data.feedDiscoveryItemBean1.video_str;
                    int video_width = data.feedDiscoveryItemBean1.video_width;
                    int video_height = data.feedDiscoveryItemBean1.video_height;
                    poPlayer.setHeight(1);
                    poPlayer.setWidth(1);
                    poPlayer.setPlayUrl(video_str);
                    poPlayer.setImgUrl(data.feedDiscoveryItemBean1.pic_str);
                    
                    DebugUtil.log("jdoe", "发现页播放器播放地址 = 左图播放器 url = "+data.feedDiscoveryItemBean1.video_str);
                    
                    if (cardViewVideo == null) {
                        cardViewVideo = new DeliverCard();
                    }
                    
                    cardViewVideo.setPage(DeliverConstants.Page.DISCOVERY);
                    cardViewVideo.setSmid(data.feedDiscoveryItemBean1.smid);
                    cardViewVideo.setContentType(DeliverConstants.ContentType.VIDEO);
                    cardViewVideo.setImpressionId(data.feedDiscoveryItemBean1.impression_id);
                    // The flag is written only when non-empty, so an empty flag leaves a reused
                    // card with the previous item's flag. The two picture cards below follow the
                    // same rule.
                    if(StringUtils.isNotEmpty(data.feedDiscoveryItemBean1.falg)){
                        cardViewVideo.setFlag(data.feedDiscoveryItemBean1.falg);
                    }
                    
                    if (mpVideoPlayer != null) {
                        mpVideoPlayer.setUp(poPlayer, null, 3);
                        ((MPVideoPlayer) mpVideoPlayer).setCardView(cardViewVideo);
                    }
                }else if(data.feedDiscoveryItemBean1.FEED_DATA_TYPE.equals(FeedDataType.IMAGE)){
                    videoGroup.setVisibility(View.GONE);
                    bigCoveryItemView.setVisibility(View.VISIBLE);
                    bigCoveryItemView.setTag(data.feedDiscoveryItemBean1);
                    // The image tile is sized with the big dimensions, which are 0 if ScreenUtils
                    // could not measure them.
                    bigCoveryItemView.bindItem(data.feedDiscoveryItemBean1, bigwidth, bigheight);
                }
            }
            if(disCoveryItemView2 != null && data.feedDiscoveryItemBean2 != null){
                disCoveryItemView2.setTag(data.feedDiscoveryItemBean2);
                disCoveryItemView2.bindItem(data.feedDiscoveryItemBean2,smallwidth,smallheight);
                // This card is filled here but reported only by deliverPic1, when its exposure
                // timing ends.
                if (cardViewPic1 == null) {
                    cardViewPic1 = new DeliverCard();
                }
                cardViewPic1.setPage(DeliverConstants.Page.DISCOVERY);
                cardViewPic1.setSmid(data.feedDiscoveryItemBean2.smid);
                cardViewPic1.setContentType(DeliverConstants.ContentType.PICTURE);
                cardViewPic1.setImpressionId(data.feedDiscoveryItemBean2.impression_id);
                if(StringUtils.isNotEmpty(data.feedDiscoveryItemBean2.falg)){
                    cardViewPic1.setFlag(data.feedDiscoveryItemBean2.falg);
                }
            }
            if(disCoveryItemView3 != null && data.feedDiscoveryItemBean3 != null){
                disCoveryItemView3.setTag(data.feedDiscoveryItemBean3);
                disCoveryItemView3.bindItem(data.feedDiscoveryItemBean3,smallwidth,smallheight);
                // Filled here and reported by deliverPic2.
                if (cardViewPic2 == null) {
                    cardViewPic2 = new DeliverCard();
                }
                cardViewPic2.setPage(DeliverConstants.Page.DISCOVERY);
                cardViewPic2.setSmid(data.feedDiscoveryItemBean3.smid);
                cardViewPic2.setContentType(DeliverConstants.ContentType.PICTURE);
                cardViewPic2.setImpressionId(data.feedDiscoveryItemBean3.impression_id);
                if(StringUtils.isNotEmpty(data.feedDiscoveryItemBean3.falg)){
                    cardViewPic2.setFlag(data.feedDiscoveryItemBean3.falg);
                }
            }
        }
    }
    
    private View.OnClickListener listener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // leftBightOnclick and SmallOnClick are called without null checks, so both must be
            // assigned before the user can tap. The card's action is marked CLICK only after the
            // callback returns.
            if(v.getId() == R.id.mp_feed_leftbig_itemview1){
                leftBightOnclick.onClick(v);
                
                if(cardViewVideo != null){
                    cardViewVideo.setAction(DeliverConstants.Action.CLICK);
                }
            }else if(v.getId() == R.id.mp_feed_leftbig_itemview2){
                SmallOnClick.onClick(v);
                
                if(cardViewPic1 != null){
                    cardViewPic1.setAction(DeliverConstants.Action.CLICK);
                }
            }else if(v.getId() == R.id.mp_feed_leftbig_itemview3){
                SmallOnClick.onClick(v);
                
                if(cardViewPic2 != null){
                    cardViewPic2.setAction(DeliverConstants.Action.CLICK);
                }
            }
        }
    };
    
    @Override
    public void startVideo() {
        if (mpVideoPlayer != null) {
            // Skipped when offline, with no signal to the caller.
            if(NetworkUtils.isConnected(getContext())){
                mpVideoPlayer.start();
            }
        }
    }

    @Override
    public long release() {
        long progress = 0;
        if (mpVideoPlayer != null) {
            // The position is captured before release, and 0 is returned when no player exists.
            progress = mpVideoPlayer.getCurrentPosition();
            mpVideoPlayer.release();
        }
        return progress;
    }

    @Override
    public View getRectView() {
        return videoGroup;
    }

    @Override
    public int getType() {
        return 1;
    }
    
    
    /**右一图的发现页自家埋点统计*/
    long startCalculatorTime1 = 0L;
    /**
     * Times the first right tile using its own measured visibility, not the passed value. The
     * passed value matters only as -1, which ends timing even while the tile is still at least 50
     * visible. Example: the tile reaches 80 at t=2000 ms and a call with -1 arrives at t=5000 ms,
     * so 3000 ms is delivered and the timer resets; a later call at 50 or more starts it again.
     */
    private void deliverPic1(float visiblePercent){
        float percent = ViewUtils.getVisiblePercent(disCoveryItemView2);
        if (percent >= 50 && startCalculatorTime1 == 0) {
            startCalculatorTime1 = System.currentTimeMillis();
        } else if (startCalculatorTime1 > 0 && (percent < 50 || (visiblePercent == -1 && percent >= 50))) {
            try {
                long playTime = System.currentTimeMillis() - startCalculatorTime1;
                // If the card has not been created yet, the elapsed time is discarded, but the
                // timer still resets.
                if(cardViewPic1 != null){
                    cardViewPic1.setDuration(playTime);
                    DeliverManager.getInstance().deliver(cardViewPic1);
                }
                
                // The timer resets only when no JSONException was thrown; after a failure, the
                // next qualifying call reports from the same start time.
                startCalculatorTime1 = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**右二图的发现页自家埋点统计*/
    long startCalculatorTime2 = 0L;
    /**
     * Applies the same rules as deliverPic1 to the second right tile and cardViewPic2.
     */
    private void deliverPic2(float visiblePercent){
        float percent = ViewUtils.getVisiblePercent(disCoveryItemView3);
        if (percent >= 50 && startCalculatorTime2 == 0) {
            startCalculatorTime2 = System.currentTimeMillis();
        } else if (startCalculatorTime2 > 0 && (percent < 50 || (visiblePercent == -1 && percent >= 50))) {
            try {
                long playTime = System.currentTimeMillis() - startCalculatorTime2;
                if(cardViewPic2 != null){
                    cardViewPic2.setDuration(playTime);
                    DeliverManager.getInstance().deliver(cardViewPic2);
                }
                
                startCalculatorTime2 = 0;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    private long startCalculatorVideo = 0L;
    private void deliverVideo(float visiblePercent){
        // Timing stays idle until a video bind has created cardViewVideo. Unlike the picture
        // timers, this uses the passed percent directly, and a -1 counts as below 50, so it also
        // ends timing.
        if (cardViewVideo != null) {
            if (visiblePercent >= 50 && startCalculatorVideo == 0) {
                startCalculatorVideo = System.currentTimeMillis();
            } else if (startCalculatorVideo > 0 && visiblePercent < 50) {
                try {
                    System.currentTimeMillis();
                    long playTime = System.currentTimeMillis() - startCalculatorVideo;
                    if(cardViewVideo != null){
                        cardViewVideo.setDuration(playTime);
                        DeliverManager.getInstance().deliver(cardViewVideo);
                    }
                    
                    startCalculatorVideo = 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    

    @Override
    public void setVisiblePercent(float visiblePercent) {
        // An exception in one timer is swallowed and skips the timers after it for this call; for
        // example, a throw in deliverPic1 means the video timer gets no update.
        try {
            deliverPic1(visiblePercent);
            deliverPic2(visiblePercent);
            deliverVideo(visiblePercent);
        } catch (Exception e) {
            
        }
    }

    @Override
    public POPlayer getPlayer() {
        return poPlayer;
    }

    @Override
    public boolean quickFullscreen(Activity activity) {
        return false;
    }

    @Override
    public boolean fullscreen(Activity activity) {
        return false;
    }

    /**
     * There is one card per tile: Pic1 for the first right tile, Pic2 for the second, and Video
     * for the left video. Each stays null until its tile is bound and is reused afterwards.
     */
    private DeliverCard cardViewPic1;
    private DeliverCard cardViewPic2;
    private DeliverCard cardViewVideo;
    
    /**
     * 设置左侧视频的封面图
     * @param url
     */
    public void setVideoImageView(String url){
        // Has an effect only after a video bind has created poPlayer; otherwise the URL is
        // dropped. The cover is stored in poPlayer and also pushed to the live player through
        // showText.
        if(StringUtils.isNotEmpty(url) && poPlayer != null && mpVideoPlayer != null){
            poPlayer.setImgUrl(url);
            mpVideoPlayer.showText(url);
        }
    }
    
}
