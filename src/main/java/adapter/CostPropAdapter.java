package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.image2.ImageLoaderHolder;
import base.BaseListAdapter;
import tv.yixia.bbgame.model.CostPropModel;

/**
 * The props a round may use up, on a game's prepare page: icon, name and count; a tap goes to the
 * page (CostPropListener).
 */
public class CostPropAdapter extends BaseListAdapter<CostPropModel, CostPropAdapter.CostPropViewHolder> {

    public interface CostPropListener {
        void onCostPropClick(CostPropModel info);
    }

    public static class CostPropViewHolder extends RecyclerView.ViewHolder {
        public final ImageView iconView;
        public final TextView titleView;

        public CostPropViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(tv.yixia.bbgame.R.id.id_cover_imageView);
            titleView = (TextView) itemView.findViewById(tv.yixia.bbgame.R.id.id_title_textView);
        }
    }

    public final CostPropListener listener;

    public CostPropAdapter(Context context, CostPropListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public CostPropViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        return new CostPropViewHolder(layoutInflater.inflate(tv.yixia.bbgame.R.layout.adapter_index_game_item_view, root, false));
    }

    @Override
    public void onBindViewHolder(CostPropViewHolder holder, int position, int offset) {
        final CostPropModel item = getItem(position);
        ImageLoaderHolder.getDelegate().load(context, holder.iconView, item.getIcon());
        holder.titleView.setText(item.getTitle() + " x" + item.getCount());
        holder.itemView.setSelected(item.isChoice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCostPropClick(item);
                }
            }
        });
    }
}
