/*
 * Lists permanent props as text-only rows built from the shared index game item layout. Each row
 * shows name and level and uses isChoice as the row's selected state. A tap passes the bound model
 * to the listener given at construction. The adapter never changes which prop is chosen itself, so
 * the listener's owner has to update the models and rebind for the selection to move.
 */
package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.BaseListAdapter;
import tv.yixia.bbgame.model.PermanentPropModel;

/**
 * The permanent props of a game on its prepare page: name and level, the chosen one marked; a tap
 * chooses or opens one (PermanentPropListener).
 */
public class PermanentPropAdapter extends BaseListAdapter<PermanentPropModel, PermanentPropAdapter.PermanentPropViewHolder> {

    public interface PermanentPropListener {
        void onPermanentPropClick(PermanentPropModel info);
    }

    public static class PermanentPropViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;

        /**
         * Looks the child views up once per inflated row, so later binds reuse them instead of
         * searching the tree again.
         */
        public PermanentPropViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(tv.yixia.bbgame.R.id.id_cover_imageView);
            titleView = (TextView) itemView.findViewById(tv.yixia.bbgame.R.id.id_title_textView);
        }
    }

    public final PermanentPropListener listener;

    public PermanentPropAdapter(Context context, PermanentPropListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public PermanentPropViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        return new PermanentPropViewHolder(layoutInflater.inflate(tv.yixia.bbgame.R.layout.adapter_index_game_item_view, root, false));
    }

    @Override
    public void onBindViewHolder(PermanentPropViewHolder holder, int position, int offset) {
        final PermanentPropModel item = getItem(position);
        // The shared layout carries a cover image that props don't use, so it is hidden on every
        // bind.
        holder.iconView.setVisibility(View.GONE);
        // The level is appended after " Lv", so a prop named "Shield" at level 3 reads "Shield
        // Lv3".
        holder.titleView.setText(item.getName() + " Lv" + item.getLevel());
        // Set on every bind, so a recycled row never keeps the previous prop's selected look.
        holder.itemView.setSelected(item.isChoice());
        // A fresh listener per bind captures the final item, so a tap reports the prop this row
        // shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; taps then do nothing.
                if (listener != null) {
                    listener.onPermanentPropClick(item);
                }
            }
        });
    }
}
