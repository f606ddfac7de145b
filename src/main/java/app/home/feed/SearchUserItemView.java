/*
 * Renders one user row in search results: bindData fills the spacers, avatar, highlighted
 * nickname, signature and follow button from a CardDataItemForMain, and taps become card events
 * for the host. Follow results come back through onExtraEvent with event 6. That event's first
 * parameter replaces the inherited cardDataItem before updateFollowButton reads it, and its
 * optional Boolean and list parameters open or close the horizontal recommendation strip under the
 * row. Skin attributes are registered when the view attaches and cleared when it detaches.
 */
package app.home.feed;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanveto.player.R;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.view.LeftDrawableCenteredView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import com.kg.v1.index.follow.FollowRecommendUserListLy;
import de.hdodenhof.circleimageview.CircleImageView;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * 搜索 - 用户item
 */
public class SearchUserItemView extends AbsCardItemViewForMain {

    public FrameLayout logoLayout;
    public CircleImageView userLogo;

    public ImageView updateDot;
    public TextView titleText;
    public TextView subTitleText;

    public LeftDrawableCenteredView addFollowButton;
    public ProgressBar subscribeLoading;
    public View topSpace;
    public View bottomSpace;

    public View rightLayout;

    public FollowRecommendUserListLy recommendList;

    public boolean followClicked = false;

    public SearchUserItemView(Context context) {
        super(context);
    }


    /**
     * Resolves the child views into the fields that bindData, the click handling and the skin
     * hooks read. Horizontal scrolling is switched on for the recommendation list once here,
     * rather than on each bind.
     */
    @Override
    public void initViews() {

        this.logoLayout = (FrameLayout) this.findViewById(R.id.logo_ly);
        this.userLogo = (CircleImageView) this.findViewById(R.id.user_logo_img);

        this.updateDot = (ImageView) findViewById(R.id.update_redot_txt);
        this.titleText = (TextView) this.findViewById(R.id.title_txt);
        this.subTitleText = (TextView) this.findViewById(R.id.sub_title_txt);

        this.recommendList = (FollowRecommendUserListLy) this.findViewById(R.id.user_info_recommend_list_view);
        this.recommendList.enableHorizontalScroll();

        this.addFollowButton = (LeftDrawableCenteredView) this.findViewById(R.id.add_follow_btn);
        this.subscribeLoading = (ProgressBar) this.findViewById(R.id.subscribe_loading);

        this.rightLayout = this.findViewById(R.id.right_ly);

        this.topSpace = this.findViewById(R.id.user_top_space);
        this.bottomSpace = this.findViewById(R.id.user_bottom_space);

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.kg_card_item_search_list_user;
    }


    /**
     * Accepts the event payload only when its first element is a CardDataItemForMain, storing it
     * in the inherited cardDataItem so updateFollowButton reads the fresh follow state. A null,
     * empty or mistyped array returns false and leaves the old item in place.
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

        // Hidden at the start of every bind so a reused view never shows a strip opened for a
        // previous user; only a follow event reopens it.
        recommendList.setVisibility(View.GONE);

        // Spacers frame rows by position: a row that is not first gets the top gap, and one that
        // is not last gets the bottom gap. In a three-row list, rows 2 and 3 show the top gap and
        // rows 1 and 2 the bottom gap; without position info both stay hidden.
        if (item.getPositionInfo() != null && !item.getPositionInfo().isFirst()) {
            topSpace.setVisibility(View.VISIBLE);
        } else {
            topSpace.setVisibility(View.GONE);
        }

        if (item.getPositionInfo() != null && !item.getPositionInfo().isLast()) {
            bottomSpace.setVisibility(View.VISIBLE);
        } else {
            bottomSpace.setVisibility(View.GONE);
        }

        BbMediaUserDetails userDetail = item.getUserDetails();
        // Without user details the row stops here, before the avatar, texts, listeners and follow
        // button are touched.
        if (userDetail == null) {
            return;
        }
        // logo
        ImageLoader2.getDefault().loadImage(getContext(), this.userLogo, userDetail.getUserIcon()
                                               , R.drawable.item_user_icon_placeholder_color);


        setHighlightedNickName(titleText, userDetail);
        subTitleText.setText(StringUtils.maskNull(userDetail.getSignature()));

        // The right area means follow, while the listener on the whole row below sends any other
        // tap to the user info event; onClick2 tells them apart by view id.
        rightLayout.setOnClickListener(this);
        updateFollowButton();
        setOnClickListener(this);
    }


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
                   .setViewAttrs("background", R.color.theme_text_color_A2A3A5_dmodel)
                   .applySkin(false);

        SkinManager.with(bottomSpace)
                   .setViewAttrs("background", R.color.theme_text_color_A2A3A5_dmodel)
                   .applySkin(false);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinManager.with(this).cleanAttrs(true);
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
     * Segments wrapped as <<<text>>> are drawn in red with their markers removed. The result is
     * cached on userDetail, so the regex runs only once per details object. An empty name clears
     * tv.
     */
    private void setHighlightedNickName(TextView tv, BbMediaUserDetails userDetail) {
        String nickName = userDetail.getNickName();

        if (TextUtils.isEmpty(nickName)) {
            tv.setText("");
            return;
        }
        if (nickName.contains("<<<") && nickName.contains(">>>")) {
            SpannableStringBuilder builder = userDetail.getSpannableStringBuilder();
            if (builder == null){
            Pattern pattern = Pattern.compile("<<<([^<]*)>>>");
            Matcher matcher = pattern.matcher(nickName);
            builder = new SpannableStringBuilder(nickName);



            List<String> mList=new ArrayList<>();

            while (matcher.find()) {
                mList.add(matcher.group(0));
            }

            int end = -1;
            ForegroundColorSpan colorSpan  ;
            int start = 0;

            // 每处理一段，前面已删掉的 6 个标记字符需要从下标中扣除
            for (int i = 0; i < mList.size(); i++) {
                colorSpan = new ForegroundColorSpan(Color.parseColor("#ee173f"));
                // The search starts at the previous match's end in the original name, so repeated
                // identical segments map to successive occurrences. The first pass passes -1,
                // which indexOf treats as 0.
                start = nickName.indexOf(mList.get(i), end);
                end = start + mList.get(i).length();
                // Take "a<<<bc>>>d<<<e>>>": segment one spans 1–9, and cutting 1–4 then 3–6 leaves
                // "abcd<<<e>>>". Segment two spans 10–17 in the original, shifted by 6 to 4–11,
                // and its two cuts leave "abcde" with "bc" and "e" coloured, since the inclusive
                // spans shrink with the deletions.
                builder.setSpan( colorSpan, start-i*6, end-i*6, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // The opening marker is cut first, which pulls the closing one 3 places left; that
                // is why the second cut uses end-6 rather than end-3.
                builder.replace( start-i*6,start+3-i*6,"");
                builder.replace(end-6 -i*6,end-3-i*6,"");
            }
            userDetail.setSpannableStringBuilder(builder);
            }
            tv.setText(builder);
        } else {
            tv.setText(nickName);
        }

    }



    /**
     * Event 6 carries the follow result, so the card item in params[0] must be extracted before
     * the button is refreshed. Every event, handled or not, is still passed on to the base class.
     */
    @Override
    public Object onExtraEvent(int event, Object... params) {

        //response follow event.
        if (event == 6) {
            if (extractCardData(params)) {
                updateFollowButton(params);
            }
        }
        return super.onExtraEvent(event, params);
    }

    /**
     * Called with no arguments from bindData, this only refreshes the button. The recommendation
     * strip is toggled only when a Boolean follow flag sits at params[1], with an optional user
     * list at params[2] and the bottom spacer as the anchor.
     */
    private void updateFollowButton(Object... params) {

        this.addFollowButton.setVisibility(this.cardDataItem.isFollowButtonHidden() ? View.GONE : View.VISIBLE);
        this.addFollowButton.setSelected(cardDataItem.isFollowed());
        this.addFollowButton.setText(cardDataItem.isFollowed() ?
                                     getContext().getString(R.string.play_list_subscribe_already) : getContext()
                                             .getString(R.string.play_list_subscribe));

        if (params != null && params.length > 1 && params[1] instanceof Boolean) {
            List recommendUsers = null;
            if (params.length > 2 && params[2] instanceof List) {
                recommendUsers = (List) params[2];
            }
            boolean isFollow = (Boolean) params[1];
            this.recommendList.toggleFollowRecommendWithAnchor(isFollow, bottomSpace, recommendUsers, 6);
        }
    }


}
