/*
 * Renders a search result that pairs a user row with a grid of that user's videos. bindData reads
 * the user, the counts and the videos from the item's MediaDetailInfo and fills the header. It
 * then rebuilds the grid with one VideoItemHolder per media and reports all shown ids in one call.
 * Taps on the follow area, the row and each video become card events, and a video tap first stores
 * the clicked media on the shared cardDataItem. Event 6 through onExtraEvent replaces
 * cardDataItem, refreshes the follow button and moves the stored follower count by one before
 * redrawing the stats line.
 */
package app.home.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.card.CardDataItem;
import com.pelteno.view.LeftDrawableCenteredView;
import com.pelteno.view.RectGridView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import de.hdodenhof.circleimageview.CircleImageView;

import app.friends.BbFriendsUtils;
import imageloader.ImageLoader2;
import app.image4.ImageOptions;
import imageload.ImageLoadOptions;
import app.media2.MediaDetailInfo;
import app.statistics.StatisticsReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.system.UIUtils;

/**
 * 搜索 - 用户item，附带视频列表
 */
public class SearchVideoItemView extends AbsCardItemViewForMain {

    public FrameLayout logoLayout;
    public CircleImageView userLogo;

    public ImageView updateDot;
    public TextView titleText;
    public TextView subTitleText;

    public LeftDrawableCenteredView addFollowButton;
    public ProgressBar subscribeLoading;
    public View topSpace;
    public View bottomSpace;
    public TextView statsText;

    public View rightLayout;

    public boolean followClicked = false;

    public SearchVideoItemView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {

        this.logoLayout = (FrameLayout) this.findViewById(R.id.logo_ly);
        this.userLogo = (CircleImageView) this.findViewById(R.id.user_logo_img);

        this.updateDot = (ImageView) findViewById(R.id.update_redot_txt);
        this.titleText = (TextView) this.findViewById(R.id.title_txt);
        this.subTitleText = (TextView) this.findViewById(R.id.sub_title_txt);
        this.statsText = (TextView) this.findViewById(R.id.sub_title_details);

        this.addFollowButton = (LeftDrawableCenteredView) this.findViewById(R.id.add_follow_btn);
        this.subscribeLoading = (ProgressBar) this.findViewById(R.id.subscribe_loading);

        this.rightLayout = this.findViewById(R.id.right_ly);

        this.topSpace = this.findViewById(R.id.user_top_space);
        this.bottomSpace = this.findViewById(R.id.user_bottom_space);
        // One ImageLoadOptions is built here and reused by every video cell, with the same
        // placeholder shown while loading and on error.
        this.imageOptions = new ImageLoadOptions()
                .placeholder(ImageOptions.getPlaceholder())
                .error(ImageOptions.getPlaceholder());

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_card_item_search_video_list;
    }

    /**
     * Unlike the plain user row, the spacers here take the page background colour, and both the
     * signature and the stats line are themed.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        SkinManager.with(this.findViewById(R.id.item_container))
                .setViewAttrs("background", R.drawable.v4_card_item_bg_selector_dmodel)
                .applySkin(false);

        SkinManager.with(addFollowButton)
                .setViewAttrs("background", R.drawable.kg_follow_btn_bg_selecte_dmodel)
                .applySkin(false);

        SkinManager.with(titleText)
                .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                .applySkin(false);

        SkinManager.with(topSpace)
                .setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel)
                .applySkin(false);

        SkinManager.with(bottomSpace)
                .setViewAttrs("background", R.color.theme_page_bg_F5F5F5_dmodel)
                .applySkin(false);

        SkinManager.with(subTitleText)
                .setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel)
                .applySkin(false);

        SkinManager.with(statsText)
                .setViewAttrs("textColor", R.color.theme_text_color_A2A3A5_dmodel)
                .applySkin(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
    }


    /**
     * Stores params[0] in the inherited cardDataItem only when it is a CardDataItemForMain. A
     * null, empty or mistyped array returns false so no update runs.
     */
    private boolean extractCardData(Object... params) {
        if (params == null || params.length <= 0) {
            return false;
        }
        if (params[0] instanceof CardDataItemForMain) {
            this.cardDataItem = (CardDataItemForMain) params[0];
        } else {
            return false;
        }

        return true;
    }

    @Override
    public void bindData(CardDataItemForMain item) {

        // The user comes from the media detail info, so a missing detail info yields no user and
        // the early return below.
        BbMediaUserDetails userDetail = item.getMediaDetailInfo() == null ? null : item.getMediaDetailInfo().getUser();
        // The top gap shows only for the item at position 0 whose detail info is visible; every
        // other case hides it. The bottom spacer is not changed by bind.
        if (item.getMediaDetailInfo() != null && item.getMediaDetailInfo().isVisible()) {
            if (item.getMediaDetailInfo() != null && item.getPosition() == 0) {
                topSpace.setVisibility(View.VISIBLE);
            } else {
                topSpace.setVisibility(View.GONE);
            }
        } else {
            topSpace.setVisibility(View.GONE);
        }

        // Returning here skips the header, the listeners and bindVideoList alike.
        if (userDetail == null) {
            return;
        }
        // logo
        ImageLoader2.getDefault().loadImage(getContext(), this.userLogo, userDetail.getUserIcon()
                , R.drawable.item_user_icon_placeholder_color);


        setHighlightedNickName(titleText, userDetail);

        // With a signature, the stats line sits right under it with no top margin. Without one,
        // the signature is hidden and the stats line gets a 5 dp top margin instead. Both branches
        // cast its layout params to LinearLayout's, so the stats view must stay inside a
        // LinearLayout.
        if (!TextUtils.isEmpty(userDetail.getSignature())) {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(userDetail.getSignature());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statsText.getLayoutParams();
            params.topMargin = UIUtils.dipToPx(getContext(), 0);
            params.gravity = Gravity.CENTER_VERTICAL;
            statsText.setLayoutParams(params);
        } else {
            subTitleText.setVisibility(View.GONE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) statsText.getLayoutParams();
            params.topMargin = UIUtils.dipToPx(getContext(), 5);
            params.gravity = Gravity.CENTER_VERTICAL;
            statsText.setLayoutParams(params);
        }

        // Filled only when counts exist; the resource string receives the formatted video count
        // first and the follower count second.
        if (item.getMediaDetailInfo() != null && item.getMediaDetailInfo().getUser() != null && item.getMediaDetailInfo().getUser().getStats() != null) {
            String video = BbFriendsUtils.formatCount(getContext(), item.getMediaDetailInfo().getUser().getStats().getVideoNum());
            String follower = BbFriendsUtils.formatCount(getContext(), item.getMediaDetailInfo().getUser().getStats().getFollowerNum());
            String format = String.format(getContext().getString(R.string.kg_search_count_info), video, follower);
            statsText.setText(format);
        }

        rightLayout.setOnClickListener(this);
        updateFollowButton();
        setOnClickListener(this);

        // Rebuilt last, after the header, from the same detail info.
        bindVideoList(item.getMediaDetailInfo());
    }


    @Override
    public void onClick2(View v) {
        if (v.getId() == R.id.right_ly) {
            this.followClicked = true;
            dispatchEvent(CardEvent.CLICK_FOLLOW_USER);
        } else {
            dispatchEvent(CardEvent.ShowUserInfo);
        }
    }

    /**
     * Segments enclosed in <<< and >>> are drawn in the highlight colour with their markers
     * removed, and the finished builder is cached on userDetail so later binds of the same details
     * skip the regex. In "<<<a>>>x<<<b>>>", the second match starts at 8 in the original and at 2
     * once the first segment's 6 marker characters are gone.
     */
    private void setHighlightedNickName(TextView tv, BbMediaUserDetails userDetail) {
        String nickName = userDetail.getNickName();

        if (TextUtils.isEmpty(nickName)) {
            tv.setText("");
            return;
        }
        if (nickName.contains("<<<") && nickName.contains(">>>")) {
            SpannableStringBuilder builder = userDetail.getSpannableStringBuilder();
            if (builder == null) {
                Pattern pattern = Pattern.compile("<<<([^<]*)>>>");
                Matcher matcher = pattern.matcher(nickName);
                builder = new SpannableStringBuilder(nickName);


                List<String> mList = new ArrayList<>();

                while (matcher.find()) {
                    mList.add(matcher.group(0));
                }

                int end = -1;
                ForegroundColorSpan colorSpan;
                int start = 0;

                // 每处理一段，前面已删掉的 6 个标记字符需要从下标中扣除
                for (int i = 0; i < mList.size(); i++) {
                    colorSpan = new ForegroundColorSpan(Color.parseColor("#ee173f"));
                    start = nickName.indexOf(mList.get(i), end);
                    end = start + mList.get(i).length();
                    builder.setSpan(colorSpan, start - i * 6, end - i * 6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    // The opening marker goes first, shifting the closing one 3 left, hence the
                    // second cut starting at end-6.
                    builder.replace(start - i * 6, start + 3 - i * 6, "");
                    builder.replace(end - 6 - i * 6, end - 3 - i * 6, "");
                }
                userDetail.setSpannableStringBuilder(builder);
            }
            tv.setText(builder);
        } else {
            tv.setText(nickName);
        }

    }

    public RectGridView videoGrid;
    public ImageLoadOptions imageOptions;


    /**
     * Looks up the grid lazily on first use and stops quietly if the layout lacks it. An absent or
     * empty media list hides the grid. Otherwise all old children are removed and one freshly
     * inflated cell is added per media, so no cells are reused between binds.
     */
    private void bindVideoList(MediaDetailInfo vm) {
        if (videoGrid == null) {
            videoGrid = (RectGridView) findViewById(R.id.layout_video_wrapper);
        }
        if (videoGrid == null) {
            return;
        }

        if (vm == null || vm.getMedias() == null || vm.getMedias().size() == 0) {
            videoGrid.setVisibility(View.GONE);
        } else {
            VideoItemHolder videoItemHolder;
            StringBuilder idsString = new StringBuilder();
            String due_id = "";
            videoGrid.removeAllViews();
            videoGrid.setVisibility(View.VISIBLE);

            for (int i = 0; i < vm.getMedias().size(); i++) {
                videoItemHolder = createVideoItem(vm.getReferrer(), vm.getMedias().get(i));
                if (videoItemHolder != null) {
                    videoGrid.addView(videoItemHolder.itemView);
                    if (videoItemHolder.mediaItem != null) {
                        // Ids are joined with commas, with none after the last index, and due_id
                        // ends as the user id of the last media that bound. For example, ids 11,
                        // 12 and 13 from user 7 are reported as "11,12,13" and "7".
                        idsString.append(videoItemHolder.mediaItem.getMediaId());
                        if (i != vm.getMedias().size() - 1) {
                            idsString.append(",");
                        }
                        due_id = videoItemHolder.mediaItem.getUserId();
                    }
                }
            }
            StatisticsReporter.getInstance().reportUserVideoShow(idsString.toString(), due_id);
        }
    }

    /**
     * After the follow state arrives in params[0], the button and then the follower count are
     * updated; the base class still sees every event.
     */
    @Override
    public Object onExtraEvent(int event, Object... params) {

        //response follow event.
        if (event == 6) {
            if (extractCardData(params)) {
                updateFollowButton(params);
                updateFollowerCount();
            }
        }
        return super.onExtraEvent(event, params);
    }

    /**
     * Reads the new follow state from cardDataItem and moves the stored count by one: following
     * turns 41 into 42, while unfollowing turns 0 into -1, which the clamp raises back to 0. The
     * result is written into the stats object itself, so a later bindData of the same item shows
     * it too.
     */
    private void updateFollowerCount() {
        if (cardDataItem.getMediaDetailInfo() == null || cardDataItem.getMediaDetailInfo().getUser() == null || cardDataItem.getMediaDetailInfo().getUser().getStats() == null) {
            return;
        }
        int follower = cardDataItem.getMediaDetailInfo().getUser().getStats().getFollowerNum();

        if (cardDataItem.isFollowed()) {
            follower++;
        } else {
            follower--;
        }

        follower = follower < 0 ? 0 : follower;
        cardDataItem.getMediaDetailInfo().getUser().getStats().setFollowerNum(follower);

        if (cardDataItem.getMediaDetailInfo() == null || cardDataItem.getMediaDetailInfo().getUser() == null || cardDataItem.getMediaDetailInfo().getUser().getStats() == null) {
            return;
        }
        String video = BbFriendsUtils.formatCount(getContext(), cardDataItem.getMediaDetailInfo().getUser().getStats().getVideoNum());
        String follower1 = BbFriendsUtils.formatCount(getContext(), cardDataItem.getMediaDetailInfo().getUser().getStats().getFollowerNum());
        String format = String.format(getContext().getString(R.string.kg_search_count_info), video, follower1);
        statsText.setText(format);
    }

    private void updateFollowButton(Object... params) {

        this.addFollowButton.setVisibility(this.cardDataItem.isFollowButtonHidden() ? View.GONE : View.VISIBLE);
        this.addFollowButton.setSelected(cardDataItem.isFollowed());
        this.addFollowButton.setText(cardDataItem.isFollowed() ?
                getContext().getString(R.string.play_list_subscribe_already) : getContext()
                .getString(R.string.play_list_subscribe));
    }

    /**
     * Holds one inflated video cell and is its own click listener. As an inner class it reaches
     * the outer view's cardDataItem and dispatchEvent.
     */
    public class VideoItemHolder implements View.OnClickListener {
        public BbMediaItem mediaItem;
        public View itemView;
        public ImageView previewImage;
        public TextView durationText; // duration

        public TextView msgText;// 文字title

        public VideoItemHolder(View itemView) {
            // Skin is applied to the freshly inflated cell before its children are read.
            SkinManager.getInstance().applySkin(itemView, true);
            this.itemView = itemView;
            this.previewImage = (ImageView) itemView.findViewById(R.id.tv_preview_img);
            this.durationText = (TextView) itemView.findViewById(R.id.tv_video_duration);
            this.msgText = (TextView) itemView.findViewById(R.id.tv_video_msg);
            this.itemView.setOnClickListener(this);
        }


        /**
         * With no media or no basic info, the cell keeps its layout defaults and mediaItem stays
         * null, which onClick checks before reporting. The title view is hidden when the title is
         * empty.
         */
        public void bind(BbMediaItem vm, ImageLoadOptions options) {
            if (vm == null || vm.getBbMediaBasic() == null) {
                return;
            }

            this.durationText.setText(vm.getBbMediaBasic().getDuration());
            this.msgText.setText(vm.getBbMediaBasic().getTitle());
            this.msgText.setVisibility(TextUtils.isEmpty(vm.getBbMediaBasic().getTitle()) ? View.GONE : View.VISIBLE);
            ImageLoader2.getDefault().loadImageWithOptions(itemView.getContext(), this.previewImage, vm.getLogo(), options);
            this.mediaItem = vm;
        }

        @Override
        public void onClick(View v) {
            // The clicked media is stored on the card item before Play is dispatched, so the
            // handler of that event can read which video was chosen. The cast requires
            // cardDataItem to be a CardDataItemForMain.
            CardDataItem cd = cardDataItem;
            ((CardDataItemForMain) cd).setClickedMedia(mediaItem);
            dispatchEvent(CardEvent.Play);
            if (mediaItem != null) {
                StatisticsReporter.getInstance()
                        .reportUserVideoClick(mediaItem.getMediaId(), mediaItem.getUserId());
            }
        }
    }


    /**
     * Stamps the detail info's referrer onto the media as its search key, inflates the cell
     * without a parent and binds it with the shared imageOptions.
     */
    private VideoItemHolder createVideoItem(String searchKey, final BbMediaItem item) {

        item.getMediaType();
        item.setSearchKey(searchKey);
        View v = LayoutInflater.from(getContext()).inflate(R.layout.kg_card_item_search_video_list_video_item_2, null);
        VideoItemHolder videoViewHolder = new VideoItemHolder(v);
        videoViewHolder.bind(item, imageOptions);
        return videoViewHolder;
    }
}
