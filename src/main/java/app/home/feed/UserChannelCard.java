/*
 * Shows one user channel as a list item: its logo, title, summary, participation count, a follow
 * button, and a grid of the channel's videos that is rebuilt on every bind. bindData reads
 * everything from the item's MediaDetailInfo, copies the subscribed state from the media relation
 * into the card item, then redraws the follow button and the grid. A tap on the right area
 * dispatches a subscribe event that carries the follow-or-unfollow intent and the media id. Other
 * card taps select the channel media, report a statistic and dispatch the enter-channel event,
 * while a tap on a grid video dispatches Play. onExtraEvent action 6 replaces the card item and
 * redraws only the follow button.
 */
package app.home.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.card.click.CardViewData;
import app.friends.BbFriendsUtils;
import app.image4.ImageOptions;
import imageloader.ImageLoader2;
import imageload.ImageLoadOptions;
import app.media2.MediaDetailInfo;
import app.statistics.StatisticsReporter;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.LeftDrawableCenteredView;
import com.pelteno.view.RectGridView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.utils.StringUtils;

public class UserChannelCard extends AbsCardItemViewForMain {

    /**
     * Source-retention marker for setDisplayStyle's argument; it is discarded after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewFlag {
    }

    public static final int STYLE_SINGLE = 1;
    public static final int STYLE_DOUBLE = 2;

    /**
     * Starts as STYLE_SINGLE and changes only through setDisplayStyle.
     */
    public int displayStyle = STYLE_SINGLE;

    public FrameLayout logoLayout;
    public ImageView userLogo;  // 频道头像
    public TextView titleText;  // 频道标题
    public ImageView updateRedot;//频道更新小红点
    public TextView subTitleText;  // 视频参与数
    public TextView subTitleDetails;  // 视频描述
    public RectGridView videoGrid;  // 频道视频列表
    public ProgressBar loadingBar;  // 加载进度条
    public LeftDrawableCenteredView followButton;
    public View rightLayout;
    public View userTopSpace;//顶部间隔
    public View userBottomSpace;//底部间隔

    /**
     * Built once in initViews and handed to every grid video that createVideoItem makes.
     */
    public ImageLoadOptions posterOptions;

    public UserChannelCard(Context context) {
        super(context);
    }
    /**
     * Fills subTitleText from the media's participation stat. It walks the detail, media and stat
     * objects, so any missing link shows a count of 0. It reads the card's cardDataItem, which
     * must already be set.
     */
    private void updateParticipation() {
        //设置参与格式
        String participationStr = null;
        if (null != (cardDataItem.getMediaDetailInfo()) && null != (cardDataItem.getMediaDetailInfo().getMedia()) &&null != (cardDataItem.getMediaDetailInfo().getMedia().getBbMediaStat())) {
            // participationNum should be a decimal string. Null, empty or non-numeric text counts
            // as 0.
            long participationNum = 0;
            try {
                participationNum = Long.parseLong(cardDataItem.getMediaDetailInfo().getMedia().getBbMediaStat().getParticipationNum());
            } catch (NumberFormatException e) {
                participationNum = 0;
            }
            // The parsed count goes through formatCount before it fills the kg_search_count_info2
            // template; the fallback branch skips formatCount and places a literal "0".
            participationStr =   BbFriendsUtils.formatCount(getContext(),participationNum);
            participationStr = String.format(getContext().getString(
                    R.string.kg_search_count_info2), participationStr);
            subTitleText.setText(participationStr);
        } else {
            participationStr = String.format(getContext().getString(
                    R.string.kg_search_count_info2), "0");

            subTitleText.setText(participationStr);
        }
    }
    /**
     * Returns this so the style can be chained right after construction.
     */
    public UserChannelCard setDisplayStyle(@ViewFlag int displayStyle) {
        this.displayStyle = displayStyle;
        return this;
    }
    @Override
    public void initViews() {
        logoLayout = (FrameLayout) findViewById(R.id.logo_ly);
        userLogo = (ImageView) findViewById(R.id.user_logo_img);
        updateRedot = (ImageView) findViewById(R.id.update_redot_txt);
        titleText = (TextView) findViewById(R.id.title_txt);
        subTitleText = (TextView) findViewById(R.id.sub_title_txt);
        subTitleDetails = (TextView) findViewById(R.id.sub_title_details);
        followButton = (LeftDrawableCenteredView) findViewById(R.id.add_follow_btn);
        loadingBar = (ProgressBar) findViewById(R.id.subscribe_loading);
        rightLayout = findViewById(R.id.right_ly);
        userTopSpace= findViewById(R.id.user_top_space);
        userBottomSpace= findViewById(R.id.user_bottom_space);

        posterOptions = new ImageLoadOptions()
                .setPlaceholder(ImageOptions.getPlaceholder())
                .setPlaceholder(ImageOptions.getPlaceholder());

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.ui_search_suggest_item2;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each call tells the skin manager which attribute to set on a view and from which
        // resource; onDetachedFromWindow removes these registrations again.
        SkinManager.with(findViewById(R.id.item_container))
                .setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel)
                .applySkin(false);
        SkinManager.with(followButton).setViewAttrs("background", R.drawable.kg_follow_btn_bg_selecte_dmodel).applySkin(false);
        SkinManager.with(titleText).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(userTopSpace).setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel).applySkin(false);
        SkinManager.with(userBottomSpace).setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel).applySkin(false);
        SkinManager.with(subTitleText).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);
        SkinManager.with(subTitleDetails).setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel).applySkin(false);

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the skin registrations made in onAttachedToWindow, so they last only while the
        // card is attached.
        SkinManager.with(this).cleanAttrs(true);
    }

    /**
     * Takes the card item from the first event argument and puts it in cardDataItem. Null, empty
     * or wrongly typed arguments return false and leave cardDataItem as it was.
     */
    private boolean bindArgs(Object[] args) {
        if (args != null && args.length > 0 && (args[0] instanceof CardDataItemForMain)) {
            cardDataItem = (CardDataItemForMain) args[0];
            return true;
        }
        return false;
    }
    @Override
    public void bindData(CardDataItemForMain cardDataItemForMain) {
        // The detail info must be non-null here, because its media is read before any check.
        BbMediaItem user = cardDataItemForMain.getMediaDetailInfo().getMedia();
        /*是否在视频列表时<加上零网络图上下间隔>*/
        if (cardDataItemForMain.getMediaDetailInfo().isVisible()) {
            // The top spacer shows only when the detail is visible and the item sits at position
            // 0; every other case hides it.
            if(cardDataItemForMain.getMediaDetailInfo()!=null&&cardDataItemForMain.getPosition()==0){
                userTopSpace.setVisibility(VISIBLE);

            }else
                userTopSpace.setVisibility(GONE);
        } else {
            userTopSpace.setVisibility(GONE);
        }
        // Without channel media the method stops here, so the logo, texts, follow button and video
        // grid are left as they were.
        if (user == null) {
            return;
        }
        ImageLoader2.getInstance().loadImage(getContext(),userLogo,user.getLogo(),R.mipmap.feed_hash_tag);
        BbFriendsUtils.setTitle(titleText,user);
        subTitleDetails.setText(StringUtils.maskNull(user.getBbMediaBasic().getSummary()));

        //参与格式
        updateParticipation();
        rightLayout.setOnClickListener(this);
        // When the relation is present it sets the subscribed flag either way, overriding any
        // earlier value; refreshSubscribeState then draws from that flag.
        if (user != null && null != user.getBbMediaRelation()) {
            cardDataItem.setSubscribed(user.getBbMediaRelation().isSubscribed());
        }
        refreshSubscribeState(user);
        setOnClickListener(this);

        // The grid is rebuilt last, from the detail info rather than from the channel media.
        refreshVideoList(cardDataItemForMain.getMediaDetailInfo());
    }

    @Override
    public void onClick2(View v) {
        if(v.getId() == R.id.right_ly){
            CardViewData cvd=new CardViewData(CardEvent.CardEvent_subscribe_user_channel);
            // Without media the event is still dispatched, but with no position or media id set on
            // it.
            if(null!=getCardDataItem().getMediaDetailInfo().getMedia()){
                // Asks to follow (1) when not yet subscribed, or to unfollow (0) when already
                // subscribed. Without a relation, the card's subscribed state is used.
                BbMediaItem clickedMedia = getCardDataItem().getMediaDetailInfo().getMedia();
                boolean subscribed = null != clickedMedia.getBbMediaRelation() ? clickedMedia.getBbMediaRelation().isSubscribed() : getCardDataItem().isSubscribed();
                cvd.setPosition((!subscribed?1:0));
                cvd.setTag(getCardDataItem().getMediaDetailInfo().getMedia().getMediaId());
            }
            dispatchEvent(cvd);
        }
        else{
            // Any other tap first selects the channel media, so the item carries it when the
            // enter-channel event is dispatched.
            if(null!=getCardDataItem().getMediaDetailInfo()){
                BbMediaItem media=getCardDataItem().getMediaDetailInfo().getMedia();
                if(media!=null)
                {
                    getCardDataItem().setSelectedMedia(media);
                }

            }
            if(null!=getCardDataItem().getMediaDetailInfo().getMedia()){
                // The statistic is reported only when there is media to name by id.
                StatisticsReporter.getInstance().reportSearchDropdownClick("",getCardDataItem().getMediaDetailInfo().getReferrer(),"5",getCardDataItem().getMediaDetailInfo().getMedia().getMediaId());
            }

            dispatchEvent(CardEvent.CardEvent_enter_user_channel_Page);
        }
    }

    /**
     * 接收状态回来的数据
     *
     */
    @Override
    public Object onExtraEvent(int eventAction, Object... args) {
        // Only action 6 with a card item as the first argument is handled: that item replaces
        // cardDataItem and the follow button is redrawn from it. Null is returned in every case.
        if (eventAction == 6
                && bindArgs(args)) {
            refreshSubscribeState(args);
        }
        return null;
    }
    /**
     * Looks up the grid lazily and returns silently if the layout has none; a missing detail or
     * media list hides the grid.
     */
    private void refreshVideoList(MediaDetailInfo detailInfo) {

        if (videoGrid == null) {
            videoGrid = (RectGridView) findViewById(R.id.layout_video_wrapper);
        }
        if (videoGrid == null) {
            return;
        }
        if (detailInfo == null || detailInfo.getMedias() == null) {
            videoGrid.setVisibility(GONE);
            return;
        }
        StringBuilder mediaIds=new StringBuilder();
        // All old children are removed, so each bind inflates a fresh view per video; an empty
        // list leaves the grid visible but empty.
        videoGrid.removeAllViews();
        videoGrid.setVisibility(VISIBLE);
        for (int i = 0; i < detailInfo.getMedias().size(); i++) {
            VideoItemHolder item = createVideoItem(detailInfo.getReferrer(),detailInfo.getMedias().get(i));
            // Items whose bind was skipped keep a null mediaItem and are left out. For example,
            // with videos A, B (no basic info) and C, the grid shows A and C and the ids read
            // "A,C".
            if (item != null && item.mediaItem != null) {
                // The detail's current index is stored as text, e.g. 3 becomes "3".
                item.setSourceTag(detailInfo.getCurrentIndex()+"");
                videoGrid.addView(item.itemView);
                // Builds a comma-joined id list, e.g. "a,b,c", with no trailing comma.
                if(mediaIds.length() > 0)
                    mediaIds.append(",");
                mediaIds.append(item.mediaItem.getMediaId());
                item.mediaItem.getUserId();
            }
        }
        BbMediaItem item=detailInfo.getMedia();

        // The show report is sent only when the detail has channel media to supply the topic id;
        // if no videos were added, the id list is empty.
        if(null!=item){
            StatisticsReporter.getInstance().reportTopicVideoShow(mediaIds.toString(),item.getTopicId());
        }


    }

    /**
     * The arguments are ignored: visibility, selection and label all come from cardDataItem, and
     * the subscribed label shows when its flag is true.
     */
    private void refreshSubscribeState(Object... args) {
        followButton.setVisibility(cardDataItem.isFollowButtonHidden() ? GONE : VISIBLE);
        followButton.setSelected(cardDataItem.isSubscribed());
        followButton.setText(cardDataItem.isSubscribed() ? getContext().getString(R.string.play_list_subscribe_already) : getContext().getString(R.string.play_list_subscribe));
    }

    /**
     * Writes the referrer into the media item as its search key, then inflates the item layout
     * without a parent, so the root's layout attributes are ignored.
     */
    private VideoItemHolder createVideoItem(String searchKey,BbMediaItem item) {
        item.getMediaType();
        item.setSearchKey(searchKey);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.kg_card_item_search_video_list_video_item_2, null);

        VideoItemHolder holder = new VideoItemHolder(view);
        holder.bind(item, posterOptions, searchKey);
        return holder;
    }
    /**
     * Holds one grid video's views; as an inner class, its click handler reaches the card's
     * cardDataItem and dispatchEvent.
     */
    public class VideoItemHolder implements View.OnClickListener {
        public View itemView;
        public ImageView previewImg;
        public TextView durationTxt;
        public TextView msgTxt;
        public BbMediaItem mediaItem;
        public String searchKey;
        public String sourceTag;

        public VideoItemHolder(View view) {
            // The skin is applied to the freshly inflated view before its children are looked up.
            SkinManager.getInstance().applySkin(view, true);
            itemView = view;
            previewImg = (ImageView) view.findViewById(R.id.tv_preview_img);
            durationTxt = (TextView) view.findViewById(R.id.tv_video_duration);
            msgTxt = (TextView) view.findViewById(R.id.tv_video_msg);
            itemView.setOnClickListener(this);
        }

        public void bind(BbMediaItem item, ImageLoadOptions options,String searchKey) {
            // Returning early leaves mediaItem null, which refreshVideoList uses to keep the view
            // out of the grid.
            if (item == null || item.getBbMediaBasic() == null) {
                return;
            }
            this.searchKey=searchKey;
            durationTxt.setText(item.getBbMediaBasic().getDuration());
            msgTxt.setText(item.getBbMediaBasic().getTitle());
            msgTxt.setVisibility(TextUtils.isEmpty(item.getBbMediaBasic().getTitle()) ? View.GONE : View.VISIBLE);
            ImageLoader2.getInstance().loadImageWithOptions(itemView.getContext(),previewImg,item.getLogo(),options);
            // Set last, so mediaItem is non-null only after every view has been filled.
            mediaItem = item;
        }

        @Override
        public void onClick(View view) {

            // The tapped video becomes the card's selected media before Play is dispatched with
            // its id as the tag.
            cardDataItem.setSelectedMedia(mediaItem);
            CardViewData cvd=new CardViewData(CardEvent.Play);
            cvd.setTag(mediaItem.getMediaId());
            dispatchEvent(cvd);
        }

        public void setSourceTag(String currentIndex) {
            sourceTag = currentIndex;
        }
    }

}
