package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image2.ImageLoaderHolder;
import base.BaseListAdapter;
import tv.yixia.bbgame.model.ImageModel;

/**
 * The pictures of a game's rules on its prepare page, one under the other at full width.
 */
public class ImageListAdapter extends BaseListAdapter<ImageModel, RecyclerView.ViewHolder> {

    public ImageListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        ImageView imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(imageView) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int offset) {
        ImageLoaderHolder.getDelegate().load(context, (ImageView) holder.itemView, getItem(position).getUrl());
    }
}
