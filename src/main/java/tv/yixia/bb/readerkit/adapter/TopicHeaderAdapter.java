/*
 * Shows a topic's header rows, each with a cover image, title and description, one row per
 * ModuleTopicBean added. The adapter holds whatever headers were added since the last clearAll.
 * Changing the data does not notify the adapter; the caller does that.
 */
package tv.yixia.bb.readerkit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import imageloader.ImageLoader2;
import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.mvp.bean.ModuleTopicBean;

/**
 * The head of a topic's page: its cover, title and description above the topic's books.
 */
public class TopicHeaderAdapter extends RecyclerView.Adapter<TopicHeaderAdapter.ViewHolder> {

    public final Context context;
    public final List<ModuleTopicBean> dataList = new ArrayList<>();

    public TopicHeaderAdapter(Context context) {
        this.context = context;
    }

    /**
     * Must be called before adding a fresh header, otherwise headers pile up across loads.
     */
    public void clearAll() {
        dataList.clear();
    }

    /** A null header (a topic the server did not describe) adds nothing. */
    public void addDataList(ModuleTopicBean header) {
        if (header != null) {
            dataList.add(header);
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.reader_item_topic_header, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ModuleTopicBean topic = dataList.get(position);
        holder.titleView.setText(topic.getTitle());
        holder.descView.setText(topic.getDescription());
        // The placeholder drawable is passed to the loader along with the target view and the
        // cover address.
        ImageLoader2.getInstance().loadImage(context, holder.coverView, topic.getCover(), R.drawable.color_placeholder_drawable);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView coverView;
        public final TextView titleView;
        public final TextView descView;

        public ViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.reader_topic_cover);
            titleView = itemView.findViewById(R.id.reader_topic_title);
            descView = itemView.findViewById(R.id.reader_topic_desc);
        }
    }
}
