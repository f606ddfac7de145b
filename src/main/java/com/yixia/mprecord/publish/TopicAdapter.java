/*
 * Keeps two lists: topics, the full set last given through notify or setTopics, and uiDatas, the
 * rows on screen. notify replaces topics and shows all of them. The Filter copies topics under a
 * lock, keeps each topic whose name contains the trimmed word, and publishResults puts the matches
 * into uiDatas. The lock on topics lets filtering read a steady snapshot while notify may replace
 * the list on another thread.
 */
package com.yixia.mprecord.publish;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.yixia.bean.record.PublishTopic;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.holder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The topic list under the publish text: the topics last given (suggested or found), of which the
 * filter shows those whose name holds the typed word (all of them for an empty word).
 */
public class TopicAdapter extends RecyclerView.Adapter<PublishTopicHolder> implements Filterable {

    private final List<PublishTopic> topics = new ArrayList<>();
    /**
     * The rows on screen; adapter positions index this list.
     */
    private final List<PublishTopic> uiDatas = new ArrayList<>();
    private BaseViewHolder.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(BaseViewHolder.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** The rows shown now. */
    public List<PublishTopic> getUiDatas() {
        // Returns the live list, not a copy, so its contents change at the next notify or filter
        // result.
        return uiDatas;
    }

    /** Shows these topics; the filter then narrows them. */
    public void notify(List<PublishTopic> list) {
        synchronized (topics) {
            topics.clear();
            if (list != null) {
                topics.addAll(list);
            }
        }
        // Showing every topic drops any earlier filter until the filter runs again.
        show(topics);
    }

    /** Back to these topics (the suggested ones), as notify. */
    public void setTopics(List<PublishTopic> list) {
        notify(list);
    }

    private void show(List<PublishTopic> rows) {
        // Copying before clearing keeps the rows intact even if the given list is uiDatas itself.
        List<PublishTopic> copy = new ArrayList<>(rows);
        uiDatas.clear();
        uiDatas.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public PublishTopicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PublishTopicHolder holder = new PublishTopicHolder(parent);
        // The click listener is fixed when the holder is created, so it has to be set before the
        // first rows are made.
        holder.needItemOnClick(onItemClickListener);
        return holder;
    }

    @Override
    public void onBindViewHolder(PublishTopicHolder holder, int position) {
        holder.bind(uiDatas.get(position));
    }

    @Override
    public int getItemCount() {
        return uiDatas.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null constraint counts as an empty word, and trimming turns a word of only
                // spaces into an empty word too; an empty word matches every topic.
                String word = constraint == null ? "" : constraint.toString().trim();
                List<PublishTopic> matches = new ArrayList<>();
                List<PublishTopic> snapshot;
                synchronized (topics) {
                    // performFiltering runs on a worker thread, so it copies topics under the lock
                    // and loops over the copy.
                    snapshot = new ArrayList<>(topics);
                }
                for (PublishTopic topic : snapshot) {
                    // contains is case sensitive, and a topic with a null name matches only the
                    // empty word.
                    if (word.isEmpty() || (topic.name != null && topic.name.contains(word))) {
                        matches.add(topic);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread with the matches from performFiltering.
                show((List<PublishTopic>) results.values);
            }
        };
    }
}
