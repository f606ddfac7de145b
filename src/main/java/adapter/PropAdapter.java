package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.image2.ImageLoaderHolder;
import base.BaseListAdapter;

/**
 * The props a matched player brings into the round (MatchGameUserData.getProps: their icon urls), one
 * small icon each, in a row under the player on the matching page.
 */
public class PropAdapter extends BaseListAdapter<String, PropAdapter.PropViewHolder> {

    public static class PropViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;

        public PropViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(tv.yixia.bbgame.R.id.id_cover_imageView);
        }
    }

    public PropAdapter(Context context) {
        super(context);
    }

    @Override
    public PropViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        return new PropViewHolder(layoutInflater.inflate(tv.yixia.bbgame.R.layout.bb_game_adapter_match_prop_item, root, false));
    }

    @Override
    public void onBindViewHolder(PropViewHolder holder, int position, int offset) {
        ImageLoaderHolder.getDelegate().load(context, holder.iconView, getItem(position));
    }
}
