/*
 * Binds one media item into a news card with a title, a grid of up to three cover images, a user
 * info row and a comment count. initViews looks up the views, records the title's default text
 * size in px, sets the grid to three columns and routes grid taps that land outside any cell to
 * the card's click handler. bindData reuses one CoverAdapter across binds and loads the item's
 * covers into it. It switches between an SDK-type layout (larger title, no user row) and the
 * normal layout. The rest of bindData follows the same read-colour, separator, dislike and
 * comment-count rules as the text card. CoverAdapter shows at most three covers, loading each
 * cover's small logo through ImageLoader2.
 */
package com.kg.v1.card.news;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirovex.v3.model.media.BbMediaBasic;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaStat;
import com.pelteno.view.LowGridView;
import com.pelteno.view.SquareImageView;
import com.kg.v1.card.CardDataItemForMain;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import app.friends.BbFriendsUtils;

import app.image4.ImageOptions;

import app.layout.util.NewsUtils;

import ixrovia.IxroViaSwitch;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.StringUtils;

public class BbNewsThreeCoverCardViewImpl extends BbNewsBaseCardViewImpl implements LowGridView.OnTouchInvalidPositionListener {
    /**
     * 评论数和用户名
     */
    public TextView userNameText;
    public TextView commentNumText;
    public LinearLayout areaContainer;
    public LowGridView coversGrid;
    public CoverAdapter adapter;
    public View topLine3;
    public View bottomSpace;
    public RelativeLayout userInfo;
    /**
     * Title size in px as inflated from the layout, kept so the normal layout can undo the 18 sp
     * size used for SDK-type items.
     */
    private float defaultNameTextSize;

    public BbNewsThreeCoverCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BbNewsThreeCoverCardViewImpl(Context context) {
        super(context);
    }

    public BbNewsThreeCoverCardViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_card_news_square_three_cover_view;
    }

    @Override
    public void initViews() {
        coversGrid = (LowGridView) findViewById(R.id.news_covers_grid_view);
        dislikeImage = (ImageView) findViewById(R.id.news_dislike_img);
        nameText = (TextView) findViewById(R.id.news_name_tx);
        // Captured before any bind changes it, so this is the layout's own size.
        defaultNameTextSize = nameText.getTextSize();
        userNameText = (TextView) findViewById(R.id.news_user_name_tx);
        commentNumText = (TextView) findViewById(R.id.news_comment_num_tx);
        areaContainer = (LinearLayout)findViewById(R.id.news_area_container);
        dislikeImage = (ImageView) findViewById(R.id.news_dislike_img);
        topLine3 = findViewById(R.id.news_top_line);
        userInfo = (RelativeLayout) findViewById(R.id.news_user_info);
        bottomSpace = findViewById(R.id.bottom_space);
        setOnClickListener(this);
        dislikeImage.setOnClickListener(this);
        // Three columns, matching the three-item cap in CoverAdapter.getCount.
        coversGrid.setNumColumns(3);
        coversGrid.setOnTouchInvalidPositionListener(this);
    }

    @Override
    public boolean onInvalidPosition(int motionEvent) {
        // A touch on the grid that hits no cell acts as a tap on the whole card; returning false
        // does not consume it.
        onClick2(coversGrid);
        return false;
    }

    @Override
    public void bindData(CardDataItemForMain data) {
        final BbMediaItem videoItem = data.getMediaItem();
        if (videoItem == null) {
            return;
        }
        if (data.isRead()) {
            SkinManager.with(nameText)
                    .setViewAttrs("textColor", R.color.theme_text_color_3B424C_60_dmodel)
                    .applySkin(false);
        } else {
            SkinManager.with(nameText)
                    .setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel)
                    .applySkin(false);
        }
        if (data.getPosition() == 0) {
            topLine3.setVisibility(View.GONE);
        } else {
            topLine3.setVisibility(VISIBLE);
        }
        BbMediaBasic bbMediaBasic = videoItem.getBbMediaBasic();
        BbMediaStat bbMediaStat = videoItem.getBbMediaStat();
        // Created lazily on the first bind and reused afterwards; it is reattached to the grid on
        // every bind.
        if (adapter == null) {
            adapter = new CoverAdapter(getContext());
        }
        coversGrid.setAdapter(adapter);
        // A no-picture card hides the grid. Otherwise a non-empty cover list is loaded into the
        // adapter and shown.
        if (videoItem.getCardUiType() == BbMediaItem.CARD_ITEM_NO_PICTURE) {
            coversGrid.setVisibility(View.GONE);
        } else if (videoItem.getBbMediaCovers() != null && !videoItem.getBbMediaCovers().isEmpty()) {
            adapter.setCovers(videoItem.getBbMediaCovers());
            coversGrid.setVisibility(View.VISIBLE);
        } else {
            coversGrid.setVisibility(View.GONE);
        }
        if(6 == videoItem.getStatisticFromSource()){
            BbFriendsUtils.setTitle(nameText, videoItem);
        }else{
            nameText.setText(bbMediaBasic != null ? bbMediaBasic.getTitle() : "");
        }
        if(IxroViaSwitch.isSdkType(videoItem.getStatisticFromSource())){
            // The single-argument setTextSize is in sp, so SDK-type items use an 18 sp title and
            // drop the nickname and user info row for a bottom spacer.
            nameText.setTextSize(18);
            userNameText.setVisibility(View.GONE);
            bottomSpace.setVisibility(View.VISIBLE);
            userInfo.setVisibility(View.GONE);
        }else{
            // The px unit restores the exact size recorded in initViews; without it a recycled
            // card would stay at 18 sp.
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultNameTextSize);
            if (videoItem.getBbMediaUser() != null && !StringUtils.isEmpty(videoItem.getBbMediaUser().getNickName())) {
                userNameText.setVisibility(View.VISIBLE);
                userNameText.setText(videoItem.getBbMediaUser().getNickName());
            } else {
                userNameText.setVisibility(View.GONE);
            }
            bottomSpace.setVisibility(View.GONE);
            userInfo.setVisibility(View.VISIBLE);
        }
        // Runs for every item after the branches above, so the title text ends up as
        // BbFriendsUtils.setTitle sets it.
        BbFriendsUtils.setTitle(nameText, videoItem);
        if (NewsUtils.isTopSource(videoItem)) {
            dislikeImage.setVisibility(View.VISIBLE);
        } else {
            dislikeImage.setVisibility(View.GONE);
        }
        if (bbMediaStat != null && !StringUtils.isEmpty(bbMediaStat.getCommentNum()) && StringUtils.isNumber(bbMediaStat.getCommentNum())) {
            int numInt = Integer.parseInt(bbMediaStat.getCommentNum());
            // Only non-empty numeric counts are parsed; "0" and negative values are hidden, so "0"
            // gives GONE and "8" shows formatCommentCount("8").
            if ("0".equals(bbMediaStat.getCommentNum()) || numInt < 0) {
                commentNumText.setVisibility(View.GONE);
            } else {
                commentNumText.setVisibility(View.VISIBLE);
                commentNumText.setText(NewsUtils.formatCommentCount(bbMediaStat.getCommentNum()));
            }
        } else {
            commentNumText.setVisibility(View.GONE);
        }
    }

    /**
     * Holds its own list of covers, refilled by setCovers; the list passed in is not kept.
     */
    public class CoverAdapter extends BaseAdapter{
        public List<BbMediaCoverType> covers = new ArrayList<>();

        public Context context;

        public CoverAdapter(Context context) {
            this.context = context;
        }

        /**
         * The caller must pass a non-null list. The list is copied, then notifyDataSetChanged
         * makes the grid rebuild its cells.
         */
        public void setCovers(List<BbMediaCoverType> covers) {
            this.covers.clear();
            this.covers.addAll(covers);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Caps the cell count at three: 5 covers give 3 cells and 2 covers give 2.
            return covers.size() <= 3 ? covers.size() : 3;
        }

        @Override
        public BbMediaCoverType getItem(int position) {
            return covers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CoverHolder holder;
            // A new cell is inflated only when the grid has none to recycle, and its holder is
            // stored in the tag so later calls skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.bb_v3_card_news_square_three_cover_view_item, null);
                holder = new CoverHolder();
                holder.cover = (SquareImageView) convertView.findViewById(R.id.iv_cover);

                convertView.setTag(holder);
            } else {
                holder = (CoverHolder) convertView.getTag();
            }
            BbMediaCoverType data = getItem(position);

            // Each image view is tagged with its cell position under
            // friends_inner_adapter_item_tag.
            holder.cover.setTag(R.id.friends_inner_adapter_item_tag, position);
            String logo = "";
            // A null cover or one without a small cover loads the empty logo string, so only the
            // placeholder is requested.
            if (data != null && data.getSmallCover() != null) {
                logo = data.getSmallCover().getLogo();
            }
            ImageLoader2.getInstance().load(getContext(), holder.cover, logo, ImageOptions.getPlaceholder());

            return convertView;
        }
    }

    /**
     * Caches a cell's image view so getView can reuse it.
     */
    public static class CoverHolder {
        public SquareImageView cover;
    }
}
