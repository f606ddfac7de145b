/*
 * Shows a keyword list in a RecyclerView and caps it at 4 rows when collapsed or 10 when expanded;
 * toggleExpanded switches between the two. setKeywords stores the list together with a keyword
 * type and refreshes the view. Each bound row carries its adapter position as a tag. The view
 * holder's click handler reads that tag and passes the type and position to the registered
 * KeywordClickListener.
 */
package search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanveto.player.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

public class HotKeyHistoryAdapter extends RecyclerView.Adapter<HotKeyHistoryAdapter.HotKeyViewHolder> {
    public static final int VIEW_TYPE_HOT = 0;
    public static final int VIEW_TYPE_HISTORY = 1;
    public LayoutInflater inflater;

    public KeywordClickListener listener;

    public int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * 列表是否展开
     */
    public boolean expanded = false;

    /**
     * 可见行数
     */
    public int visibleCount = 4;

    @Retention(RetentionPolicy.SOURCE)
    public @interface ViewTypeDef {
    }

    /**
     * 关键字类型
     */
    public int keywordType;

    @Override
    public void onBindViewHolder(HotKeyViewHolder holder, int position) {
        // The position is saved as the view's tag so the click handler in HotKeyViewHolder can
        // read it back. Binding only happens for positions below getItemCount, so the index stays
        // inside the list.
        TextView tv = holder.textView;
        tv.setText(keywords.get(position));
        tv.setTag(position);
    }

    @Override
    public HotKeyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HotKeyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_hotkey_and_history_item, parent, false));
    }

    public List<String> keywords;

    public HotKeyHistoryAdapter(Context ctx, boolean expand) {
        inflater = LayoutInflater.from(ctx);
        expanded = expand;
        // The expanded and collapsed row limits here match the ones toggleExpanded uses.
        visibleCount = expand ? 10 : 4;
    }

    public void setKeywords(@ViewTypeDef int type, List<String> keywords) {

        keywordType = type;

        this.keywords = keywords;
        notifyDataSetChanged();
    }

    public List<String> getDataList() {
        return keywords;
    }

    @Override
    public int getItemCount() {

        if (keywords == null) {
            return 0;
        }

//        先固定 4 行，可展开
        return Math.min(visibleCount, keywords.size());
    }

    public void toggleExpanded() {
        expanded = !expanded;
        visibleCount = expanded ? 10 : 4;
        notifyDataSetChanged();
    }

    public class HotKeyViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public HotKeyViewHolder(View itemView) {
            super(itemView);

            // The root of the inflated item layout must be a TextView, or this cast throws
            // ClassCastException.
            textView = (TextView) itemView;

            SkinManager.getInstance().applySkin(itemView, true);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && textView != null) {
                        // keywordType is read at click time, so a click after setKeywords changed
                        // the type reports the new type.
                        listener.onKeywordClick(keywordType, (Integer) textView.getTag());
                    }
                }
            });
        }
    }

    public void setListener(KeywordClickListener listener) {
        this.listener = listener;
    }

    public interface KeywordClickListener {
        void onKeywordClick(int type, int position);
    }

}
