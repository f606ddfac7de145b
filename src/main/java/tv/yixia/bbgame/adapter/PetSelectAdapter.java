/*
 * Shows pet cards in a RecyclerView with a row count fixed at four, whatever data the base adapter
 * holds. Each bound row switches between a level label and an add-prop icon by the parity of its
 * position. Every row loads the same cover image.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseListAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.image2.ImageLoaderHolder;

import tv.yixia.bbgame.R;

public class PetSelectAdapter extends BaseListAdapter<String, PetSelectAdapter.ViewHolder> {

    public PetSelectAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position, int viewType) {
        // Even positions show the add-prop icon, odd positions show the level label
        holder.mLevelTextView.setVisibility((position % 2 == 0) ? View.GONE : View.VISIBLE);
        holder.mAddPropImageView.setVisibility((position % 2 == 0) ? View.VISIBLE : View.GONE);
        // The cover always comes from one fixed URL literal with the extra argument 3, and no item
        // data is read, so rows ignore getItem entirely.
        ImageLoaderHolder.getDelegate().load(context, holder.mCoverImageView, "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=1422161339,536767704&fm=27&gp=0.jpg", 3);
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false gives the row the parent's layout params but leaves
        // attaching it to RecyclerView.
        return new ViewHolder(inflater.inflate(R.layout.adapter_pet_select_item_view, parent, false));
    }

    @Override
    public int getItemCount() {
        // A constant count means four rows show even with no items added, and adding items never
        // changes it.
        return 4;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_cover_imageView)
        public ImageView mCoverImageView;

        @BindView(R.id.id_pet_name_textView)
        public TextView mPetNameTextView;

        @BindView(R.id.id_level_textView)
        public TextView mLevelTextView;

        @BindView(R.id.id_add_props_imageView)
        public ImageView mAddPropImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Binding here lets onBindViewHolder use the fields without lookups, and it fails if
            // the item layout lacks any of the four ids.
            ButterKnife.bind(this, itemView);
        }
    }
}
