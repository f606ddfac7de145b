/*
 * Fills a list of novel rows from CategoryDetailItemInfo entries. Each row gets a rounded icon, a
 * title, a description taken from the label, an author and a start-reading button that opens the
 * entry's scheme through SchemeOpener. Rows are inflated from one layout. The holder's bindViews
 * asks CacheListener.BaseListFragment first and calls ButterKnife only when that returns false.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import image.ImageLoader;
import imageloader.ImageLoaderFactory;

import app.util6.SchemeOpener;

import app.image3.RoundedCornersTransform;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.CategoryDetailData;

import xs.CacheListener;

public class CategoryNovelListAdapter extends CacheListener<CategoryDetailData.CategoryDetailItemInfo, CategoryNovelListAdapter.ViewHolder> {

    public CategoryNovelListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int type) {
        // Declared final so the button's listener captures the entry of this bind.
        final CategoryDetailData.CategoryDetailItemInfo data = getItem(position);
        // The icon request depends on ImageLoader.isValid(context), while the three text views and
        // the button are always filled.
        if (ImageLoader.isValid(context)) {
            ImageLoaderFactory.with(context)
                    .load(data.getIcon())
                    .placeholder(R.color.played_game_item_icon_placeholder_color)
                    .transform(new RoundedCornersTransform(context, 2))
                    .into(holder.mNovelItemIcon);
        }
        holder.mNovelItemTitle.setText(data.getTitle());
        // The entry's label is shown in the description view.
        holder.mNovelItemDes.setText(data.getLabel());
        holder.mNovelItemAuthor.setText(data.getAuthor());
        // The listener is replaced on each bind, so a reused row opens the scheme of its current
        // entry.
        holder.mNovelItemStartReadBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeOpener.open(context, data.getScheme(), false);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int type) {
        View view = layoutInflater.inflate(R.layout.category_novel_list_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * This is an inner class tied to the adapter instance. Fields are filled through bindViews,
     * not the constructor.
     */
    public class ViewHolder extends CacheListener.BaseListFragment {
        @BindView(R.id.novel_item_icon)
        public ImageView mNovelItemIcon;
        @BindView(R.id.novel_item_title)
        public TextView mNovelItemTitle;
        @BindView(R.id.novel_item_des)
        public TextView mNovelItemDes;
        @BindView(R.id.novel_item_author)
        public TextView mNovelItemAuthor;
        @BindView(R.id.novel_item_start_read_but)
        public TextView mNovelItemStartReadBut;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean bindViews() {
            // When the base class returns true, that result stands and ButterKnife is not called.
            // Otherwise the fields are bound and true is reported.
            if (super.bindViews()) return true;

            ButterKnife.bind(this, itemView);
            return true;
        }
    }
}
