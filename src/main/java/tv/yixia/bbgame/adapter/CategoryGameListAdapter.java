/*
 * Fills a list of game rows from CategoryDetailItemInfo entries. Each row gets a rounded icon, a
 * title, a label and a play button that opens the entry's scheme through SchemeOpener. Rows are
 * inflated from one layout. View lookup is deferred to the holder's bindViews, which defers to
 * CacheListener.BaseListFragment before falling back to ButterKnife.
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

/**
 * 游戏列表
 */
public class CategoryGameListAdapter extends CacheListener<CategoryDetailData.CategoryDetailItemInfo, CategoryGameListAdapter.ViewHolder> {

    public CategoryGameListAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int type) {
        // data is final so the click listener below can keep the entry bound to this row.
        final CategoryDetailData.CategoryDetailItemInfo data = getItem(position);
        // The icon is requested only when ImageLoader.isValid(context) passes. The title, label
        // and button are set either way.
        if (ImageLoader.isValid(context)) {
            ImageLoaderFactory.with(context)
                    .load(data.getIcon())
                    .placeholder(R.color.played_game_item_icon_placeholder_color)
                    .transform(new RoundedCornersTransform(context, 2))
                    .into(holder.mCategoryGamelistItemIcon);
        }
        holder.mCategoryGamelistItemTitle.setText(data.getTitle());
        holder.mCategoryGamelistItemLable.setText(data.getLabel());
        // A new listener is attached on every bind, so a recycled row's button always opens the
        // scheme of the entry bound last.
        holder.mCategoryGamelistItemPlaybut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeOpener.open(context, data.getScheme(), false);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup parent, int type) {
        View view = layoutInflater.inflate(R.layout.category_game_list_item, parent, false);
        return new ViewHolder(view);
    }


    /**
     * This is an inner class, so every holder keeps a reference to its adapter instance.
     */
    public class ViewHolder extends CacheListener.BaseListFragment {

        @BindView(R.id.category_gamelist_item_icon)
        public ImageView mCategoryGamelistItemIcon;
        @BindView(R.id.category_gamelist_item_title)
        public TextView mCategoryGamelistItemTitle;
        @BindView(R.id.category_gamelist_item_lable)
        public TextView mCategoryGamelistItemLable;
        @BindView(R.id.category_gamelist_item_playbut)
        public TextView mCategoryGamelistItemPlaybut;

        public ViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public boolean bindViews() {
            // When the base class reports true, ButterKnife is skipped. Otherwise the views are
            // bound here and true is returned.
            if (super.bindViews()) return true;

            ButterKnife.bind(this, itemView);
            return true;
        }

    }
}
