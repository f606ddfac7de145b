/*
 * Shows a card's photo set as a grid of square thumbnails, using an inner adapter that limits how
 * many cells appear and, in the collapsed box-channel style, puts a remaining-count label on the
 * third cell. bindData pulls the photo list out of the media item and hands it to the adapter.
 * getView tags each thumbnail with its adapter position, and onClick2 and getSubGifView read that
 * tag back to map a cell to its item. getSubGifView walks the visible grid children and fills a
 * reused list of GifSubView entries for GIF items, while onUnbind cancels image loads for every
 * grid child.
 */
package com.kg.v1.card.friends;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.channel3.ChannelProxy;
import app.friends.BbFriendsUtils;
import app.home.feed.GifSubViewHolder;
import app.image4.ImageOptions;

import com.mirovex.v3.model.BbPhotoPlayUrl;
import com.mirovex.v3.model.BbPhotoWrapper;
import com.mirovex.v3.model.media.BbMediaCover;
import com.mirovex.v3.model.media.BbMediaCoverType;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.LowGridView;
import com.pelteno.view.SquareImageView;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 各种覆盖图片卡片的基类,例如:3,6,9,之类的覆盖图片卡片
 *
 */
public abstract class FriendsBaseCoversCardViewImpl extends
        FriendsBaseCardViewImpl implements LowGridView.OnTouchInvalidPositionListener, GifSubViewHolder {

    public static final String TAG = "FriendsCoversBaseCardViewImpl";
    public LowGridView gridView;
    public CoversAdapter adapter;
    /**
     * Pool of GifSubView objects kept across getSubGifView calls; only the prefix filled by the
     * latest call is returned, so entries past it hold stale views.
     */
    public List<GifSubView> gifItems = null;
    /**
     * Per-cell view references stored as the cell's tag, so recycled cells skip findViewById and
     * other methods can get the image view back from a bare grid child.
     */
    public static class ViewHolder {
        public SquareImageView imageView;
        public TextView gifLabel;
        public TextView moreNumView;
    }

    public class CoversAdapter extends BaseAdapter {
        /**
         * Set from BbFriendsUtils.isCollapsedStyle in bindData; together with the box channel it
         * caps the grid at three cells and enables the count label.
         */
        public boolean showMore = false;
        public List<BbPhotoPlayUrl> items = new ArrayList<>();

        public Context context;

        public CoversAdapter(Context context) {
            super();
            this.context = context;
        }

        /**
         * Replaces the contents of the same list rather than swapping the reference, and data must
         * not be null because ArrayList.addAll throws on null; bindData passes an empty list
         * instead.
         */
        public void setData(List<BbPhotoPlayUrl> data, boolean showMore) {
            this.showMore = showMore;
            items.clear();
            items.addAll(data);
            notifyDataSetChanged();
        }

        /**
         * Example: 5 photos in collapsed style on the box channel give 3 cells; the same 5 photos
         * otherwise give 5; 12 photos in the non-collapsed case give 9.
         */
        @Override
        public int getCount() {
            // 如果大图零空间多图列表,则最多显示3个, 否则最多显示9图
            if (showMore && ChannelProxy.getInstance().isBoxChannel()) {
                if (items.size() < 3) {
                    return items.size();
                } else {
                    return 3;
                }
            } else {
                return items.size() <= 9 ? items.size() : 9;
            }
        }

        @Override
        public BbPhotoPlayUrl getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String imageUrl = null;
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.bb_v3_friend_common_covers_card_item, null);
                holder = new ViewHolder();
                holder.imageView = convertView
                        .findViewById(R.id.friend_ui_preview_img);
                holder.gifLabel = convertView
                        .findViewById(R.id.friend_ui_preview_gif_label);
                holder.moreNumView = convertView
                        .findViewById(R.id.friend_ui_preview_more_num);
                // The listener is the outer card, so onClick2 receives this image view and reads
                // its position tag.
                holder.imageView.setOnClickListener(FriendsBaseCoversCardViewImpl.this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Set on every bind, including recycled cells, so the tag always matches the item
            // currently shown.
            holder.imageView.setTag(R.id.friends_inner_adapter_item_tag, position);
            @SuppressWarnings("ConstantConditions")
            BbMediaCoverType bbCoverType = getItem(position).getBbMediaPictures();
            if (bbCoverType != null) {
                // Records whether the cell has cover data; it is reset to false in the other
                // branch so a recycled cell never keeps the old value.
                holder.imageView.setTag(R.id.id_gif_image_target, true);
                if (bbCoverType.getSmallCover() != null) {
                    imageUrl = bbCoverType.getSmallCover().getLogo();
                }
                // A cell counts as GIF either through the cover flag or through a .gif/.GIF URL
                // suffix, so either source alone shows the label.
                boolean gifFlag = !TextUtils.isEmpty(imageUrl) && (imageUrl.endsWith(".gif") || imageUrl.endsWith(".GIF"));
                holder.gifLabel.setVisibility(bbCoverType.isGifBbMediaCover() || gifFlag ? View.VISIBLE : View.GONE);
            } else {
                holder.imageView.setTag(R.id.id_gif_image_target, false);
                holder.gifLabel.setVisibility(View.GONE);
                imageUrl = "";
            }

            // The same conditions as getCount's three-cell cap; e.g. 7 items show 3 cells and the
            // third is labelled with 7 - 3 = 4 formatted through the string resource.
            if (showMore && position == 2 && items.size() > 3 && ChannelProxy.getInstance().isBoxChannel()) {
                // 只有盒子显示多余3图的数目
                holder.moreNumView.setText(FriendsBaseCoversCardViewImpl.this.getResources().getString(R.string.bb_friend_article_more_num, items.size() - 3));
                holder.moreNumView.setVisibility(View.VISIBLE);
            } else {
                holder.moreNumView.setVisibility(View.GONE);
            }
            // imageUrl is still null here when a cover exists but has no small cover.
            ImageLoader2.getInstance().load(getContext(), holder.imageView,
                    imageUrl, ImageOptions.getPlaceholder());
            return convertView;
        }
    }

    public FriendsBaseCoversCardViewImpl(Context context) {
        super(context);
    }

    public FriendsBaseCoversCardViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsBaseCoversCardViewImpl(Context context, AttributeSet attrs,
                                         int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 返回图片列表为一行几个
     * @return 一行显示几张图片，例如3图或者4图一行
     */
    public int getColumnNum() {
        return 3;
    }

    @Override
    public void bindData(CardDataItemForMain cardData) {
        super.bindData(cardData);
        BbMediaItem mediaItem =  cardData.getMediaItem();
        BbPhotoWrapper pictures = mediaItem == null ? null : mediaItem.getBbFriendArticleWrapper();
        List<BbPhotoPlayUrl> data = pictures == null ? null : pictures.getBbPhotoPlayUrl();

        // The adapter is created once per card view and reused for every later bind.
        if (adapter == null) {
            adapter = new CoversAdapter(getContext());
        }
        gridView.setAdapter(adapter);
        if (data != null && !data.isEmpty()) {
            adapter.setData(data, BbFriendsUtils.isCollapsedStyle(mediaItem));
        } else {
            // An empty list also resets showMore, so a recycled card shows none of the previous
            // item's thumbnails.
            adapter.setData(new ArrayList<BbPhotoPlayUrl>(), false);
        }
    }

    /**
     * Must run before bindData and getSubGifView, which use gridView.
     */
    @Override
    public void initViews() {
        super.initViews();
        gridView = findViewById(
                R.id.friend_article_grid);
        gridView.setNumColumns(getColumnNum());
        gridView.setOnTouchInvalidPositionListener(this);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.bb_v3_friend_common_covers_card_view;
    }

    /**
     * Collects one GifSubView per visible GIF cell in visible order, reusing pool entries before
     * it appends new ones.
     */
    @Override
    public List<GifSubView> getSubGifView() {
        int gifValidChildCount = 0;
        ListAdapter adapter = gridView == null ? null : gridView.getAdapter();

        if (adapter == null || adapter.getCount() <= 0 || !(adapter instanceof CoversAdapter)) {
            // With no usable adapter this returns an empty prefix, or null if the pool was never
            // created.
            return gifItems == null ? null : gifItems.subList(0, gifValidChildCount);
        }
        int firstPosition = gridView.getFirstVisiblePosition();
        int lastPosition = gridView.getLastVisiblePosition();
        if (gifItems == null) {
            gifItems = new ArrayList<>();
        }
        if (DebugLog.isDebug()) {
            DebugLog.d("gggg", "@@@@@=" + System.identityHashCode(gifItems));
        }
        // Covers last - first + 1 children, because getChildAt counts from the first visible cell;
        // e.g. first 0 and last 2 visit children 0, 1 and 2.
        for (int index = 0, len = (lastPosition - firstPosition); index <= len; index++) {
            View child = gridView.getChildAt(index);
            if (child == null) {
                continue;
            }
            ViewHolder holder = (ViewHolder) child.getTag();
            if (holder == null || holder.imageView == null) {
                continue;
            }
            // The position tag written in getView links this child back to its adapter item.
            Object innerPositionObj = holder.imageView.getTag(R.id.friends_inner_adapter_item_tag);
            if (innerPositionObj == null || !(innerPositionObj instanceof Integer)) {
                continue;
            }
            CoversAdapter subGifAdapter = (CoversAdapter) adapter;
            Integer innerPosition = (Integer) innerPositionObj;
            BbPhotoPlayUrl item = subGifAdapter.getItem(innerPosition);
            if (null == item || item.getBbMediaPictures() == null) {
                continue;
            }
            if (!item.getBbMediaPictures().isGifBbMediaCover()) {
                continue;
            }
            GifSubView gifItem = null;
            // gifValidChildCount counts entries filled in this call; existing entries are
            // overwritten in order.
            if (gifItems.size() > gifValidChildCount) {
                gifItem = gifItems.get(gifValidChildCount);
                gifValidChildCount++;
            }
            // When the pool runs out, a new entry is appended so the pool grows to the largest
            // count seen.
            if (gifItem == null) {
                gifItem = new GifSubView();
                gifItems.add(gifItem);
                gifValidChildCount++;
            }
            BbMediaCover smallGifBbMediaCover = item.getBbMediaPictures().getSmallGifBbMediaCover();
            // The id comes from the small GIF cover's logo and is null when that cover is absent.
            gifItem.id = smallGifBbMediaCover != null ? smallGifBbMediaCover.getLogo() : null;
            gifItem.gifImage = holder.imageView;
            gifItem.gifContainer = holder.gifLabel;
        }
        return gifItems == null ? null : gifItems.subList(0, gifValidChildCount);
    }

    @Override
    public void onUnbind() {
        super.onUnbind();
        cancelImageLoads();
    }

    /**
     * 取消ImageView的加载数据
     */
    private void cancelImageLoads() {
        if(null != gridView) {
            int childCount = gridView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = gridView.getChildAt(i);
                if (view.getTag() instanceof ViewHolder) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    ImageLoader2.getInstance().cancel(holder.imageView);
                }
            }
        }
    }

    /**
     * Taps on empty grid space: edit mode toggles selection, otherwise details open with source 4,
     * unlike 3 for a tap on a picture.
     */
    @Override
    public boolean onInvalidPosition(int position) {
        // 横条无效的空白区域点击
        if (cardDataItem.isEditMode()) {
            toggleChecked();
        } else {
            detailSource = 4;
            openDetail(null);
        }
        return false;
    }

    @Override
    public int getSummaryLines(BbMediaItem mediaItem) {
        // Collapsed style allows 3 summary lines, any other style 6.
        if (!BbFriendsUtils.isCollapsedStyle(mediaItem)) {
            return 6;
        }
        return 3;
    }

    /**
     * 点击多图部分，会走这个方法，注意跟上面的区别
     */
    @Override
    public void onClick2(View v) {
        // In edit mode every click only toggles selection and opens nothing.
        if (cardDataItem.isEditMode()) {
            this.toggleChecked();
            return;
        }

        Object indexObj = v.getTag(R.id.friends_inner_adapter_item_tag);
        // Only grid thumbnails carry the position tag, so only they dispatch the picture-set
        // detail event with their index; other views go to the base handler.
        if (indexObj instanceof Integer) {
            int index = (Integer) indexObj;
            detailSource = 3;
            //统一按照详情扔出去事件
            DebugLog.i(TAG, "index = " + index);
            dispatchEventWithViewAndPositions(CardEvent.NewsPicSetDetails, v, index, detailSource);
        } else {
            super.onClick2(v);
        }
    }
}
