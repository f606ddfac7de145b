/*
 * Binds two small items and one big item that shows either a video player or an image, depending
 * on the big item's data type. Three DeliverCards track the first small item, the third small item
 * and the big video item; the video card is filled only when the big item is a video, and it is
 * handed to the player. setVisiblePercent feeds three independent timing windows. The two small
 * windows read their own view's visibility and treat a count of -1 as a forced delivery. The video
 * window uses the passed count. startVideo and release drive the player built in initView, and
 * release returns the playback position it had before releasing.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yixia.base.util.DebugUtil;
import video.yixia.tv.lab.net.NetworkUtils;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.bean.player.POPlayer;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.deliver.bean.DeliverCard;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.miaopai.faxian.ui.util.ScreenUtils;
import com.yixia.miaopai.faxian.ui.view.DisCoveryBigItemView;
import com.yixia.miaopai.faxian.ui.view.DisCoverySmallItemView;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.videoeditor.player.MPVideoPlayer;
import com.yixia.videoeditor.player.PlayerBuilder;
import com.yixia.videoeditor.player.VideoPlayer;
import com.yixia.videoeditor.player.utils.VideoPlayable;
import com.yixia.bridge.video.VideoBridge;

import org.json.JSONException;

/**
 * Discovery feed row with two small items and a big item on the right that shows either a video or an image.
 */
public class FeedRightBigItemHolder extends BaseViewHolder<FeedDiscoveryHolderBean> implements DontObs, VideoBridge, VideoPlayable {

    public FeedRightBigItemHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.discovery_feed_rightbig_layout);
    }


    /**
     * Click target for the big slot; its tag carries the big item's bean whether that item is a
     * video or an image.
     */
    RelativeLayout bigLayout;
    /**
     * Container the player is built into; it is also reported as the row's reference view.
     */
    FrameLayout videoGroup;
    DisCoverySmallItemView disCoveryItemView1;
    DisCoveryBigItemView disCoveryItemView2;
    DisCoverySmallItemView disCoveryItemView3;
    public  View.OnClickListener SmallOnClick;
    /**
     * SmallOnClick serves the two small views, and rightBigOnclick serves bigLayout.
     */
    public View.OnClickListener rightBigOnclick;

    /**
     * Hidden at the start of every bind and shown again only for a video item whose
     * ALL_BEANS_POSTION is 1.
     */
    private LinearLayout likeLayout;

    private DeliverCard cardViewPic1;
    private DeliverCard cardViewPic2;
    /**
     * Filled only by the video branch of bindData; binding an image into the big slot leaves this
     * card as it was.
     */
    private DeliverCard cardViewVideo;

    @Override
    protected void initView() {
        bigLayout = (RelativeLayout) findViewById(R.id.mp_feed_rightbig_layout);
        videoGroup = (FrameLayout) findViewById(R.id.mp_feed_rightbig_videogroup);
        disCoveryItemView1 = (DisCoverySmallItemView) findViewById(R.id.mp_feed_rightbig_itemview1);
        disCoveryItemView2 = (DisCoveryBigItemView) findViewById(R.id.mp_feed_rightbig_itemview_image);
        disCoveryItemView3 = (DisCoverySmallItemView) findViewById(R.id.mp_feed_rightbig_itemview3);
        likeLayout = (LinearLayout) findViewById(R.id.mp_feed_dis_big_item_video_like_falg);
        // The player is built once per holder and reused: each video bind only calls setUp with a
        // new POPlayer model.
        mpVideoPlayer = new PlayerBuilder().build(getContext(), videoGroup, 1, 3);
    }

    @Override
    public BaseViewHolder initDone() {
        disCoveryItemView1.setOnClickListener(onClickListener);
        // The big slot listens on the container rather than on its inner views.
        bigLayout.setOnClickListener(onClickListener);
        disCoveryItemView3.setOnClickListener(onClickListener);
        return super.initDone();
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The outer listener is chosen by view id, and each branch then marks its own card; a
          // tap on any other id does nothing.
          if(v.getId()==R.id.mp_feed_rightbig_itemview1){
              SmallOnClick.onClick(v);
              if (cardViewPic1 != null) {
                  cardViewPic1.setClickType(DeliverConstants.ClickType.CLICK);
              }
          }else if(v.getId()==R.id.mp_feed_rightbig_itemview3){
              SmallOnClick.onClick(v);
              if (cardViewPic2 != null) {
                  cardViewPic2.setClickType(DeliverConstants.ClickType.CLICK);
              }
          }else if(v.getId()==R.id.mp_feed_rightbig_layout){
              rightBigOnclick.onClick(v);
              if (cardViewVideo != null) {
                  cardViewVideo.setClickType(DeliverConstants.ClickType.CLICK);
              }
          }
        }
    };

    int smallwidth = 0;
    int smallheight = 0;

    int bigwidth = 0;
    int bigheight = 0;

    @Override
    public void bindData(FeedDiscoveryHolderBean data) {
        likeLayout.setVisibility(View.GONE);
        // Both sizes are looked up only while smallwidth is 0, so after the small size resolves, a
        // big size that came back as 0 stays 0.
        if (smallwidth == 0) {
            if (getContext() != null) {
                smallwidth = ScreenUtils.getSmallItemWidth(getContext());
                smallheight = ScreenUtils.getSmallItemHeight(getContext());
                if (smallwidth != 0 && smallheight != 0) {
                    disCoveryItemView1.getLayoutParams().width = smallwidth;
                    disCoveryItemView1.getLayoutParams().height = smallheight;
                }
            }
            if (getContext() != null) {
                bigwidth = ScreenUtils.getBigItemWidth(getContext());
                bigheight = ScreenUtils.getBigItemHeight(getContext());
                if (bigwidth != 0 && bigheight != 0) {
                    bigLayout.getLayoutParams().width = bigwidth;
                    bigLayout.getLayoutParams().height = bigheight;
                }
            }
            // View 3 reuses the small size resolved above.
            if (smallwidth != 0 && smallheight != 0) {
                disCoveryItemView3.getLayoutParams().width = smallwidth;
                disCoveryItemView3.getLayoutParams().height = smallheight;
            }
        }
        if (data != null) {
            if(data!=null&&data.feedDiscoveryItemBean1!=null) {
                disCoveryItemView1.setTag(data.feedDiscoveryItemBean1);
                disCoveryItemView1.bindItem(data.feedDiscoveryItemBean1, smallwidth, smallheight);
                if (cardViewPic1 == null)
                    cardViewPic1 = new DeliverCard();
                cardViewPic1.setCardType(DeliverConstants.CardType.CARD);
                cardViewPic1.setSmid(data.feedDiscoveryItemBean1.smid);
                cardViewPic1.setMediaType(DeliverConstants.MediaType.PIC);
                cardViewPic1.setImpressionId(data.feedDiscoveryItemBean1.impression_id);
                // Clearing the click type keeps a click on the previous item from being reported
                // for the new one.
                cardViewPic1.setClickType(0);
                if (StringUtils.isNotEmpty(data.feedDiscoveryItemBean1.falg)) {
                    cardViewPic1.setFlag(data.feedDiscoveryItemBean1.falg);
                }
            }
            // A FEED_DATA_TYPE other than VIDEO or IMAGE changes neither visibility, so the big
            // slot keeps whatever the previous bind showed.
            if (videoGroup != null&&data!=null&&data.feedDiscoveryItemBean2!=null) {
                // The big item shows either the video player or the image view, never both
                bigLayout.setTag(data.feedDiscoveryItemBean2);
                if (data.feedDiscoveryItemBean2.FEED_DATA_TYPE.equals(FeedDataType.VIDEO)) {
                    // Example: a video bean with ALL_BEANS_POSTION 1 shows the like layout, and 2
                    // hides it.
                    if (data.feedDiscoveryItemBean2.ALL_BEANS_POSTION == 1) {
                        likeLayout.setVisibility(View.VISIBLE);
                    } else {
                        likeLayout.setVisibility(View.GONE);
                    }
                    videoGroup.setVisibility(View.VISIBLE);
                    disCoveryItemView2.setVisibility(View.GONE);
                    // The POPlayer model is created once and then updated on each video bind;
                    // getPlayer returns it.
                    if (poPlayer == null) {
                        poPlayer = new POPlayer();
                    }
                    String url = data.feedDiscoveryItemBean2.video_str;
                    int vwidth = data.feedDiscoveryItemBean2.video_width;
                    int vheight = data.feedDiscoveryItemBean2.video_height;

                    poPlayer.setPlayUrl(url);
                    poPlayer.setWidth(1);
                    poPlayer.setHeight(1);
                    poPlayer.setImgUrl(data.feedDiscoveryItemBean2.pic_str);
                    DebugUtil.log("zalrezo", "发现页播放器播放地址 = 右图播放器 url = "+data.feedDiscoveryItemBean2.video_str);
                    if (cardViewVideo == null)
                        cardViewVideo = new DeliverCard();
                    cardViewVideo.setCardType(DeliverConstants.CardType.CARD);
                    cardViewVideo.setSmid(data.feedDiscoveryItemBean2.smid);
                    cardViewVideo.setMediaType(DeliverConstants.MediaType.VIDEO);
                    cardViewVideo.setImpressionId(data.feedDiscoveryItemBean2.impression_id);
                    cardViewVideo.setClickType(0);
                    if (StringUtils.isNotEmpty(data.feedDiscoveryItemBean2.falg)) {
                        cardViewVideo.setFlag(data.feedDiscoveryItemBean2.falg);
                    }
                    if (mpVideoPlayer != null) {
                        // The card is passed through an MPVideoPlayer cast, so the player from
                        // PlayerBuilder has to be an MPVideoPlayer or a ClassCastException is
                        // thrown.
                        mpVideoPlayer.setUp(poPlayer, null, 3);
                        ((MPVideoPlayer) mpVideoPlayer).setCardView(cardViewVideo);
                    }
                } else  if (data != null && data.feedDiscoveryItemBean2.FEED_DATA_TYPE.equals(FeedDataType.IMAGE)) {
                    videoGroup.setVisibility(View.GONE);
                    disCoveryItemView2.setVisibility(View.VISIBLE);
                    // The image view is bound with the big size, which is 0 if it never resolved.
                    disCoveryItemView2.bindItem(data.feedDiscoveryItemBean2, bigwidth, bigheight);
                }
            }
            // Item 3 is tracked by cardViewPic2, and item 1 by cardViewPic1.
            if(disCoveryItemView3 != null&&data.feedDiscoveryItemBean3!=null){
                disCoveryItemView3.setTag(data.feedDiscoveryItemBean3);
                disCoveryItemView3.bindItem(data.feedDiscoveryItemBean3, smallwidth, smallheight);
                if (cardViewPic2 == null)
                    cardViewPic2 = new DeliverCard();
                cardViewPic2.setCardType(DeliverConstants.CardType.CARD);
                cardViewPic2.setSmid(data.feedDiscoveryItemBean3.smid);
                cardViewPic2.setMediaType(DeliverConstants.MediaType.PIC);
                cardViewPic2.setImpressionId(data.feedDiscoveryItemBean3.impression_id);
                cardViewPic2.setClickType(0);
                if (StringUtils.isNotEmpty(data.feedDiscoveryItemBean3.falg)) {
                    cardViewPic2.setFlag(data.feedDiscoveryItemBean3.falg);
                }
            }
        }
    }

    private POPlayer poPlayer;

    private VideoPlayer mpVideoPlayer;

    @Override
    public void startVideo() {
        if (mpVideoPlayer != null) {
            // Playback starts only on Wi-Fi; on other networks the call does nothing.
            if (NetworkUtils.isWifiConnected(getContext())) {
                mpVideoPlayer.start();
            }
        }
    }

    @Override
    public long release() {
        // The position is read before release, and 0 is returned when there is no player.
        long currPosition = 0l;
        if (mpVideoPlayer != null) {
            currPosition = mpVideoPlayer.getCurrentPosition();
            mpVideoPlayer.release();
        }
        return currPosition;
    }
    @Override
    public View getRectView() {
        // videoGroup is reported as the reference view even when the big slot shows an image.
        return videoGroup;
    }

    @Override
    public int getType() {
        return 1;
    }

    /**
     * 0 means the first small item has no open window.
     */
    long startCalculatorTime1 = 0;

    // A count of -1 forces delivery while the item is still visible.
    private void deliverPic1(float count) {
        // Until item 1 has been bound there is no card, so no window opens.
        if(cardViewPic1==null){
            return;
        }
        // Visibility is measured on the view itself, so the passed count matters only for the -1
        // check.
        float accurateCount = com.yixia.utils.ViewUtils.getVisiblePercent(disCoveryItemView1);
        if (accurateCount >= 50 && startCalculatorTime1 == 0) {
            startCalculatorTime1 = System.currentTimeMillis();
        } else if (startCalculatorTime1 > 0 && (accurateCount < 50||(count==-1&&accurateCount>=50))) {
                    try {
                    long useTime = System.currentTimeMillis() - startCalculatorTime1;
                    if (cardViewPic1 != null) {
                             cardViewPic1.setDuration(useTime);
                        DeliverManager.getInstance().deliver(cardViewPic1);
                    }
                    startCalculatorTime1 = 0l;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }
    long startCalculatorTime2= 0;

    /**
     * Same window logic as deliverPic1, applied to view 3 and cardViewPic2 with its own start
     * time.
     */
    private void deliverPic2(float count) {
        if(cardViewPic2==null){
            return;
        }
        float accurateCount = com.yixia.utils.ViewUtils.getVisiblePercent(disCoveryItemView3);
        if (accurateCount >= 50 && startCalculatorTime2 == 0) {
            startCalculatorTime2 = System.currentTimeMillis();
        } else if (startCalculatorTime2 > 0 && (accurateCount < 50||(count==-1&&accurateCount>=50))) {
                    try {
                    long useTime = System.currentTimeMillis() - startCalculatorTime2;
                    if (cardViewPic2 != null) {
                             cardViewPic2.setDuration(useTime);
                        DeliverManager.getInstance().deliver(cardViewPic2);
                    }
                    startCalculatorTime2 = 0l;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
        }
    }
    long starCalculatorVideo= 0;
    private void deliverVideo(float count) {
        // A media type of 0 counts as unset and skips timing altogether.
        if(cardViewVideo==null||cardViewVideo.getMediaType()==0){
            return;
        }
        // The video uses the row's count, and -1 counts as an ordinary drop below 50, so it closes
        // an open window like any other low value.
        if (count >= 50) {
            if (starCalculatorVideo == 0) {
                starCalculatorVideo = System.currentTimeMillis();
            }
        } else {
            if (starCalculatorVideo > 0) {
                if (count < 50) {
                    try {
                        long useTime =  System.currentTimeMillis() - starCalculatorVideo;
                        if (cardViewVideo != null) {
                            cardViewVideo.setDuration(useTime);
                           DeliverManager.getInstance().deliver(cardViewVideo);
                        }
                        starCalculatorVideo = 0l;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    @Override
    public void setVisiblePercent(float count) {
        // All three deliveries share one catch, so an unchecked exception in an earlier one skips
        // the later ones for that call.
        try{
            deliverPic1(count);
            deliverPic2(count);
            deliverVideo(count);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public POPlayer getPlayer() {
        return poPlayer;
    }

    @Override
    public boolean quickFullscreen(Activity activity) {
        // Neither fullscreen request is handled by this holder.
        return false;
    }

    @Override
    public boolean fullscreen(Activity activity) {
        return false;
    }

    public void setVideoImageView(String url){
        // The image URL is updated only when it is non-empty and both the model and the player
        // exist; the model's image URL and the player's showText both receive it.
        if (StringUtils.isNotEmpty(url)&&poPlayer!=null&&mpVideoPlayer!=null){
            poPlayer.setImgUrl(url);
            mpVideoPlayer.showText(url);
        }
    }
}
