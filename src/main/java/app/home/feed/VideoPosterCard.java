/*
 * Shows up to three poster images from the card's media list and opens details for the one tapped.
 * bindData sizes every poster from the screen width read in initViews. Three or more items give
 * three square posters in a row; fewer give two wide posters with the third hidden. A poster tap
 * selects the media item at that index, tags it with a fixed statistic source and dispatches
 * JumpDetails if the card item then reports a selection. Divider skin attributes are registered on
 * attach and cleared on detach, and unbinding clears all three images.
 */
package app.home.feed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.AppContext;
import app.image4.ImageOptions;
import imageloader.ImageLoader2;

import com.mirovex.v3.model.media.BbMediaItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

/**
 * 视频专辑展示Card
 *
 */
public class VideoPosterCard extends AbsCardItemViewForMain{
    public ImageView poster1, poster2, poster3;//专辑图片
    public View posterDivider;
    /**
     * Read once in initViews and reused by every bindData.
     */
    public int screenWidth;
    public VideoPosterCard(Context context) {
        super(context);
    }
    @Override
    public void onClick2(View v) {
        if(v.getId() == R.id.video_poster_img1){
            List<BbMediaItem> items = cardDataItem.getMediaList();
            // The size check means a tap on a poster with no item behind it selects nothing new.
            if(items.size()>=1){
                BbMediaItem mediaItem = items.get(0);
                mediaItem.setStatisticFromSource(50);
                cardDataItem.setSelectedMedia(mediaItem);
            }
        }else if(v.getId() == R.id.video_poster_img2){
            List<BbMediaItem> items = cardDataItem.getMediaList();
            if(items.size()>=2){
                BbMediaItem mediaItem = items.get(1);
                mediaItem.setStatisticFromSource(50);
                cardDataItem.setSelectedMedia(mediaItem);
            }
        }else if(v.getId() == R.id.video_poster_img3){
            List<BbMediaItem> items = cardDataItem.getMediaList();
            if(items.size()>=3){
                BbMediaItem mediaItem = items.get(2);
                mediaItem.setStatisticFromSource(50);
                cardDataItem.setSelectedMedia(mediaItem);
            }
        }
        // When the item reports no selected item, the tap ends here without dispatching an event.
        if (cardDataItem.getSelectedItem() == null) {
            return;
        }

        dispatchEvent(CardEvent.JumpDetails);
    }
    @Override
    public void bindData(CardDataItemForMain cardDataItemForMain) {
        List<BbMediaItem> items=cardDataItemForMain.getMediaList();
        int pic_width,pic_height;
        if(items.size()>=3){
            // For example, a 1080 px screen where 35 dp is 105 px gives (1080 - 105) / 3 = 325 px
            // square posters.
            pic_width=(screenWidth- UIUtils.dipToPx(AppContext.get(),35))/3;
            pic_height=pic_width;
            poster3.setVisibility(View.VISIBLE);
        }else{
            // For example, a 1080 px screen where 33 dp is 99 px gives 981 / 2 = 490 px wide and
            // 490 * 97 / 171 = 277 px high. Multiplying before dividing keeps integer division
            // from losing precision.
            pic_width=(screenWidth- UIUtils.dipToPx(AppContext.get(),33))/2;
            pic_height=pic_width*97/171;
            poster3.setVisibility(View.GONE);
        }
        // One LayoutParams object is set on all three posters, so they share the same size.
        ViewGroup.LayoutParams layoutParams = poster1.getLayoutParams();
        layoutParams.width = pic_width;
        layoutParams.height = pic_height;
        poster1.setLayoutParams(layoutParams);
        poster2.setLayoutParams(layoutParams);
        poster3.setLayoutParams(layoutParams);
        // With fewer than two items, no poster image is loaded at all.
        if(items.size()>=2){
            // Friend-article items get their own placeholder; other types use the shared
            // placeholder from ImageOptions.
            if (items.get(0).getMediaType()== BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE){
                ImageLoader2.getInstance().loadImage(getContext(),poster1,  items.get(0).getLogo(),R.mipmap.bb_friend_pic_plc_icon);
            }else{
                ImageLoader2.getInstance().loadImage(getContext(),poster1,  items.get(0).getLogo(),ImageOptions.getPlaceholder());
            }

            if (items.get(1).getMediaType()== BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE) {
                ImageLoader2.getInstance().loadImage(getContext(), poster2, items.get(1).getLogo(),R.mipmap.bb_friend_pic_plc_icon);
            }else{
                ImageLoader2.getInstance().loadImage(getContext(),poster2,  items.get(1).getLogo(),ImageOptions.getPlaceholder());
            }

            if(items.size()>=3){
                if (items.get(2).getMediaType()== BbMediaItem.MEDIA_ITEM_FRIEND_ARTICLE) {
                    ImageLoader2.getInstance().loadImage(getContext(), poster3, items.get(2).getLogo(),R.mipmap.bb_friend_pic_plc_icon);
                }else{
                    ImageLoader2.getInstance().loadImage(getContext(),poster3,  items.get(2).getLogo(),ImageOptions.getPlaceholder());
                }
            }
        }
        poster1.setOnClickListener(this);
        poster2.setOnClickListener(this);
        poster3.setOnClickListener(this);
    }

    @Override
    public void initViews() {
        poster1 = (ImageView) findViewById(R.id.video_poster_img1);
        poster2 = (ImageView) findViewById(R.id.video_poster_img2);
        poster3 = (ImageView) findViewById(R.id.video_poster_img3);
        posterDivider=findViewById(R.id.line1);
        screenWidth= UIUtils.getScreenWidth(AppContext.get());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_home_no_follow_recom_videoitem;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinManager.with(posterDivider).setViewAttrs("background", R.color.theme_divider_color_EDEDED_dmodel).applySkin(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }


    @Override
    public void onUnbind() {
        super.onUnbind();
        // Clearing each poster on unbind keeps a reused card from holding the previous list's
        // images.
        ImageLoader2.getInstance().clear(poster1);
        ImageLoader2.getInstance().clear(poster2);
        ImageLoader2.getInstance().clear(poster3);
    }
}
