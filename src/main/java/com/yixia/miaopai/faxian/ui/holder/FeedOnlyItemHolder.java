/*
 * Binds up to three discovery items into three equally sized small views and keeps one DeliverCard
 * per slot that records each item's smid, media type, impression id and flag. Tapping a view calls
 * the shared SmallOnClick listener and then marks that slot's card as clicked. setVisiblePercent
 * drives a single timing window for the whole row: it opens when visibility reaches 50 and, when
 * visibility drops below 50, delivers every existing card with the same elapsed duration. initView
 * has to run before initDone and bindData, because both use the views and the card array it
 * creates.
 */
package com.yixia.miaopai.faxian.ui.holder;

import android.view.View;
import android.view.ViewGroup;

import com.yixia.base.util.DebugUtil;
import video.yixia.tv.lab.utils.StringUtils;
import com.yixia.bean.DontObs;
import com.yixia.deliver.manager.DeliverManager;
import com.yixia.deliver.bean.DeliverCard;
import com.yixia.deliver.bean.DeliverConstants;
import com.yixia.miaopai.faxian.ui.uibean.FeedDataType;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryHolderBean;
import com.yixia.miaopai.faxian.ui.uibean.FeedDiscoveryItemBean;
import com.yixia.miaopai.faxian.ui.util.ScreenUtils;
import com.yixia.miaopai.faxian.ui.view.DisCoverySmallItemView;
import com.yixia.mpfeed.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;
import com.yixia.bridge.video.VideoBridge;

import org.json.JSONException;

/**
 * Discovery feed row with three small items.
 */
public class FeedOnlyItemHolder extends BaseViewHolder<FeedDiscoveryHolderBean> implements DontObs, VideoBridge {
    public FeedOnlyItemHolder(View itemView) {
        super((ViewGroup) itemView, R.layout.discovery_feed_only_layout);
    }


    /**
     * Slot i is shown by view i+1, filled from feedDiscoveryItemBean(i+1) and tracked in
     * cardView[i].
     */
    public DisCoverySmallItemView disCoveryItemView1;
    public DisCoverySmallItemView disCoveryItemView2;
    public DisCoverySmallItemView disCoveryItemView3;

    /**
     * Supplied from outside the holder and called on every tap before the card is marked, so it
     * has to be set before the first click.
     */
    public  View.OnClickListener SmallOnClick;
    /**
     * A slot's entry stays null until that slot has been bound once, and entries that are still
     * null are skipped when delivering.
     */
    DeliverCard[] cardView;

    @Override
    protected void initView() {
        disCoveryItemView1 = (DisCoverySmallItemView) findViewById(R.id.mp_feed_dis_itemview1);
        disCoveryItemView2 = (DisCoverySmallItemView) findViewById(R.id.mp_feed_dis_itemview2);
        disCoveryItemView3 = (DisCoverySmallItemView) findViewById(R.id.mp_feed_dis_itemview3);
        cardView = new DeliverCard[3];
    }

    @Override
    public BaseViewHolder initDone() {
        disCoveryItemView1.setOnClickListener(onClickListener);
        disCoveryItemView2.setOnClickListener(onClickListener);
        disCoveryItemView3.setOnClickListener(onClickListener);
        return super.initDone();
    }

    /**
     * A width of 0 means the size has not been resolved yet, so each bind looks it up again until
     * a nonzero width comes back.
     */
    int width = 0;
    int height = 0;

    @Override
    public void bindData(FeedDiscoveryHolderBean data) {
        if (getContext() != null && width == 0) {
            width = ScreenUtils.getSmallItemWidth(getContext());
            height = ScreenUtils.getSmallItemHeight(getContext());
            // Layout params are changed only when both sizes are nonzero; otherwise the views keep
            // their layout size, but the zero values are still passed to bindItem.
            if (width != 0 && height != 0) {
                disCoveryItemView1.getLayoutParams().width = width;
                disCoveryItemView1.getLayoutParams().height = height;

                disCoveryItemView2.getLayoutParams().width = width;
                disCoveryItemView2.getLayoutParams().height = height;

                disCoveryItemView3.getLayoutParams().width = width;
                disCoveryItemView3.getLayoutParams().height = height;
            }
        }
        // Each slot is handled on its own; a null bean leaves that view's tag, content and card
        // exactly as the previous bind left them.
        if(data!=null&&data.feedDiscoveryItemBean1!=null){
            // The tag carries the bean along with the view that reaches SmallOnClick on a tap.
            disCoveryItemView1.setTag(data.feedDiscoveryItemBean1);
            disCoveryItemView1.bindItem(data.feedDiscoveryItemBean1, width, height);
            setCardView(0,data.feedDiscoveryItemBean1.smid,getMType(data.feedDiscoveryItemBean1),data.feedDiscoveryItemBean1.impression_id,data.feedDiscoveryItemBean1.falg);
        }
        if(data!=null&&data.feedDiscoveryItemBean2!=null){
            disCoveryItemView2.setTag(data.feedDiscoveryItemBean2);
            disCoveryItemView2.bindItem(data.feedDiscoveryItemBean2, width, height);
            setCardView(1,data.feedDiscoveryItemBean2.smid,getMType(data.feedDiscoveryItemBean2),data.feedDiscoveryItemBean2.impression_id,data.feedDiscoveryItemBean2.falg);

        }
        if(data!=null&&data.feedDiscoveryItemBean3!=null){
            disCoveryItemView3.setTag(data.feedDiscoveryItemBean3);
            disCoveryItemView3.bindItem(data.feedDiscoveryItemBean3, width, height);
            setCardView(2,data.feedDiscoveryItemBean3.smid,getMType(data.feedDiscoveryItemBean3),data.feedDiscoveryItemBean3.impression_id,data.feedDiscoveryItemBean3.falg);
        }
    }

    /**
     * The index must be 0 to 2 to match the array made in initView. Cards are reused per slot, so
     * an empty flag keeps the flag the card already had; the click mark is cleared for the new item.
     */
    private void  setCardView(int i,String smid,int mdeiaType,String impressionid,String flag){
        if(cardView[i] ==null){
            cardView[i] = new DeliverCard();
        }
        // Every bind overwrites the card's fields, and resetting the click type to 0 keeps a click
        // on the previous item from being reported for the new one.
        cardView[i].setCardType(DeliverConstants.CardType.CARD);
        cardView[i].setSmid(smid);
        cardView[i].setMediaType(mdeiaType);
        cardView[i].setImpressionId(impressionid);
        cardView[i].setClickType(0);
        if(StringUtils.isNotEmpty(flag)) {
            cardView[i].setFlag(flag);
        }

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // View ids map to card indexes 0, 1 and 2; a tap on any other id only reaches
            // SmallOnClick.
            SmallOnClick.onClick(v);
            if(v.getId()==R.id.mp_feed_dis_itemview1){
                 if (cardView[0] != null) {
                     cardView[0].setClickType(DeliverConstants.ClickType.CLICK);
                }
            }else if(v.getId()==R.id.mp_feed_dis_itemview2){
                if (cardView[1] != null) {
                    cardView[1].setClickType(DeliverConstants.ClickType.CLICK);
                }
            }else  if(v.getId()==R.id.mp_feed_dis_itemview3){
                if (cardView[2] != null) {
                    cardView[2].setClickType(DeliverConstants.ClickType.CLICK);
                }
            }
        }
    };




    /**
     * IMAGE maps to PIC and VIDEO maps to VIDEO, and any other type returns 1; FEED_DATA_TYPE must
     * be non-null or equals throws.
     */
    private int getMType(FeedDiscoveryItemBean bean){
        int type = 1;
        if (bean.FEED_DATA_TYPE.equals(FeedDataType.IMAGE)) {
            type = DeliverConstants.MediaType.PIC;
        } else if (bean.FEED_DATA_TYPE.equals(FeedDataType.VIDEO)) {
            type = DeliverConstants.MediaType.VIDEO;
        }
        return type;
    }

    @Override
    public View getRectView() {
        // The first small view is reported as the row's reference view.
        return disCoveryItemView1;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void setVisiblePercent(float count) {
        // The count is a visibility percentage checked against the threshold 50.
        deliverPics(count);
    }


    /**
     * 0 means no window is open; otherwise it holds the time in milliseconds when visibility
     * reached 50.
     */
    private long startCalculatorTime = 0;

    // Starts timing at 50% visibility and reports the shown time once visibility drops below it.
    private void deliverPics(float count) {
        // Trace: 60 at t=1000 opens the window, 70 at t=1500 changes nothing, and 30 at t=4000
        // delivers each card with 3000 and then resets. A drop below 50 with no open window does
        // nothing.
        if (count >= 50) {
            if (startCalculatorTime == 0) {
                startCalculatorTime = System.currentTimeMillis();
            }
        } else {
            if (startCalculatorTime > 0) {
                if (count < 50) {
                    try {
                        long useTime =  System.currentTimeMillis() - startCalculatorTime;
                        // All cards share one window, so every slot gets the same duration.
                        for(int i = 0 ;i<cardView.length;i++){
                            if(cardView[i]!=null) {
                                cardView[i].setDuration(useTime);
                                DebugUtil.log("faxian"," deliver!!");
                                DeliverManager.getInstance().deliver(cardView[i]);
                            }
                        }
                        // If deliver throws JSONException partway, this reset is skipped, so the
                        // next report below 50 delivers all cards again with a longer duration.
                        startCalculatorTime = 0l;

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
