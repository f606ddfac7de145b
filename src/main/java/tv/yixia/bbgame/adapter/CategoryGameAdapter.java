/*
 * Drives one category section of a vlayout page: a header row followed by a five-column grid of
 * entries. setCategoryData stores the CategoryData and hands its list to BaseAdapter. The count,
 * view-type and getItem overrides then shift every entry one place down to make room for the
 * header. The GridLayoutHelper's span lookup uses the same view types, so the header spans a full
 * row. Every tap goes through a single clickListener, which dispatches on view id to the
 * CategoryActionListener.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import b2.LoaderOptions;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;
import com.bumptech.glide.load.DecodeFormat;

import imageload.ImageLoadOptions;

import app.image2.ImageLoaderHolder;

import app.image3.RoundedCornersTransform;

import p1.CacheStrategy;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.CategoryData;
import tv.yixia.bbgame.model.CategoryNode;
import com.pelteno.view.SquareImageView;

import base.BaseAdapter;

public class CategoryGameAdapter extends BaseAdapter<CategoryNode, RecyclerView.ViewHolder> {

    /**
     * The two view types this adapter reports. onCreateViewHolder and onBindViewHolder branch on
     * them.
     */
    public static final int TYPE_TITLE = 261;
    public static final int TYPE_ITEM = 262;
    /**
     * Column count for the grid. The header spans all of them, and each entry spans one.
     */
    public static final int SPAN_COUNT = 5;

    public CategoryActionListener listener;

    /**
     * Must be set through setCategoryData before any row is bound, because both branches of
     * onBindViewHolder read it.
     */
    public CategoryData categoryData;

    public ImageLoadOptions requestOptions;

    /**
     * When true, position 0 is the header and every entry index is shifted by one.
     */
    public boolean hasHeader = true;

    public CategoryGameAdapter(Context context, CategoryActionListener listener) {
        super(context);
        this.listener = listener;
        //设置图片显示选项并参考glide缓存配置
        requestOptions = ImageLoadOptions.withTransform(new RoundedCornersTransform(this.context, 3))
                .format(DecodeFormat.PREFER_RGB_565)
                .set(LoaderOptions.option, false)
                .cacheStrategy(CacheStrategy.strategy);
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // The header is added only when there is data. With 7 nodes the count is 8; with 0 nodes
        // it stays 0, so no header appears alone.
        if (count > 0 && hasHeader) {
            count += 1;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position other than the header counts as an entry, whether or not hasHeader is set.
        if (hasHeader && position == 0) {
            return TYPE_TITLE;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        if (type == TYPE_TITLE) {
            TitleHolder h = (TitleHolder) holder;
            h.mTitleTextView.setText(categoryData.getName());
            // The "more" and banner views carry the whole CategoryData as their plain tag, which
            // clickListener casts back by view id.
            h.mMoreTextView.setTag(categoryData);
            h.mMoreTextView.setOnClickListener(clickListener);
            h.mMoreTextView.setVisibility(categoryData.is_show_more() ? View.VISIBLE : View.GONE);
            h.mBannerImageView.setTag(categoryData);
            h.mBannerImageView.setOnClickListener(clickListener);
            h.mBannerImageView.setVisibility(categoryData.is_show_banner() ? View.VISIBLE : View.GONE);

            // The banner is requested even when it has just been set to GONE.
            ImageLoaderHolder.getDelegate()
                    .load(context,
                            h.mBannerImageView,
                            categoryData.getBanner(),
                            requestOptions);
        } else if (type == TYPE_ITEM) {
            ViewHolder h = (ViewHolder) holder;
            // getItem removes the header offset, so position 3 here reads data index 2.
            CategoryNode data = getItem(position);
            // The node is stored under a keyed tag, so it does not collide with the plain tags
            // used on header views.
            h.itemView.setTag(R.id.adapter_tag_id_data, data);
            h.itemView.setOnClickListener(clickListener);
            h.mTitleTextView.setText(data.getTitle());
            // Novel categories get a cover ratio of 0.8; all others get 1.
            h.mCoverImageView.setRatio(categoryData.isNovel() ? .8f : 1);

            ImageLoaderHolder.getDelegate()
                    .load(context,
                            h.mCoverImageView,
                            data.getIcon(),
                            requestOptions);
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        // Size of the data list, which excludes the header.
        int size = getDataList().size();
        GridLayoutHelper layout = new GridLayoutHelper(SPAN_COUNT);
        layout.setSpanSizeLookup(spanSizeLookup);
        // Auto-expand is turned on only for short lists. For example, 3 nodes gives true and 7
        // gives false.
        layout.setAutoExpand(size < SPAN_COUNT);
        layout.setHGap(dpToPx(12));
        layout.setVGap(dpToPx(12));
        // Margins are 10dp left, 20dp top, 10dp right and 0 bottom, with 12dp gaps between cells.
        layout.setMargin(dpToPx(10), dpToPx(20), dpToPx(10), 0);
        return layout;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int type) {
        // getItemViewType only ever returns TYPE_TITLE or TYPE_ITEM, so one of these branches
        // always replaces the null.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (type == TYPE_TITLE) {
            view = layoutInflater.inflate(R.layout.adapter_bb_index_category_title_view, parent, false);
            holder = new TitleHolder(view);
        } else if (type == TYPE_ITEM) {
            view = layoutInflater.inflate(R.layout.adapter_bb_index_category_item_view, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    public void setCategoryData(CategoryData categoryData) {
        this.categoryData = categoryData;
        // Replaces the adapter's data with the category's list. Counts and positions then follow
        // the new list.
        setDataList(categoryData.getList());
    }

    public GridLayoutHelper.SpanSizeLookup spanSizeLookup = new GridLayoutHelper.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            // The lookup works in offset positions, so getStartPosition() is subtracted to get the
            // local index that getItemViewType expects.
            position -= getStartPosition();

            int type = getItemViewType(position);
            // A header takes all 5 columns and an entry takes 1, so entries fill rows of five
            // below the header.
            return type == TYPE_TITLE ? SPAN_COUNT : 1;
        }
    };

    @Override
    public CategoryNode getItem(int position) {
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            // The header has no node, so callers get null for position 0 when hasHeader is true.
            return null;
        }
        if (hasHeader) {
            position -= 1;
        }
        return super.getItem(position);
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no listener, taps are ignored.
            if (listener == null)
                return;

            int id = view.getId();
            if (id == R.id.id_more_textView) {
                listener.onMoreClick((CategoryData) view.getTag());
            } else if (id == R.id.id_banner_imageView) {
                listener.onBannerClick((CategoryData) view.getTag());
            } else if (id == R.id.id_item_view) {
                listener.onItemClick((CategoryNode) view.getTag(R.id.adapter_tag_id_data));
            }
        }
    };

    /**
     * Callbacks for the three tappable targets. The header targets pass the section's
     * CategoryData, and entries pass their own node.
     */
    public interface CategoryActionListener {
        void onMoreClick(CategoryData data);

        void onBannerClick(CategoryData data);

        void onItemClick(CategoryNode data);
    }

    /**
     * Holder for one grid entry. Its views are bound in the constructor, before any data is set.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_cover_imageView)
        public SquareImageView mCoverImageView;

        @BindView(R.id.id_title_textView)
        public TextView mTitleTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for the header row. Its banner and "more" views are shown or hidden per category in
     * onBindViewHolder.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.id_title_textView)
        public TextView mTitleTextView;

        @BindView(R.id.id_more_textView)
        public TextView mMoreTextView;

        @BindView(R.id.id_banner_imageView)
        public ImageView mBannerImageView;

        public TitleHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
