/*
 * An in-app log console that inflates its own layout around a RecyclerView of LogEntry rows.
 * addEntry appends a row, keeps at most 200 by dropping the oldest, and scrolls to the newest.
 * setLevel hides rows below the chosen level by shrinking them to zero size, so they stay in the
 * list. Each row shows a level letter with the tag, and a message cut short past 500 characters.
 * The expand button reveals the whole message, and showFull also pretty-prints its outermost JSON
 * object. Clicks and long clicks go to a LoggerView when one is set.
 */
package com.kg.v1.mine.logger;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveto.player.R;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import annotation.NonNull;

import app.toast2.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class LoggerMainView extends RelativeLayout {

    /**
     * Threshold that bind compares against each entry's level; rows with a lower level are hidden,
     * not removed.
     */
    public int level = 0;//0 verbose 1=debug 2=info 3=warn 4=error
    /**
     * Built with pretty printing in initView and used with jsonParser only by formatJson.
     */
    public Gson gson;
    public JsonParser jsonParser;
    public LoggerView loggerView;

    public LoggerMainView(Context context) {
        super(context);
        initView(this);
    }

    public LoggerMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(this);
    }

    public LoggerMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(this);
    }

    /**
     * The expanded and showFull flags live on the entry, not the holder, so a recycled row rebinds
     * in the same state.
     */
    public static class LogEntry {
        public int level;
        public String tag;
        public String message;
        public boolean expanded = false;
        public boolean showFull = false;
    }

    public LogAdapter adapter;
    public List<LogEntry> entries;
    public LogListHolder holder;

    public class LogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView messageView;
        public TextView tagView;
        public TextView expandButton;
        public View contentView;
        public LogEntry entry;

        public LogViewHolder(View itemView) {
            super(itemView);
            messageView = (TextView) itemView.findViewById(R.id.tv_msg);
            tagView = (TextView) itemView.findViewById(R.id.tv_tag);
            expandButton = (TextView) itemView.findViewById(R.id.tv_btn_expand);
            contentView = itemView.findViewById(R.id.layout_content);
            expandButton.setOnClickListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);

        }

        /**
         * Both flags are cleared, because bind forces expanded back on while showFull is set.
         */
        public void collapse() {
            entry.expanded = false;
            entry.showFull = false;
            bind(entry);
        }

        public void expand() {
            entry.expanded = true;
            bind(entry);
        }

        public void expandFully() {
            entry.showFull = true;
            bind(entry);
        }

        /**
         * Hidden rows keep their adapter position but take no space, since width and height are
         * set to 0. Params are created when the view has none, as rows are inflated without a
         * parent.
         */
        private void setItemVisible(boolean vis) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (param == null) {
                param = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);

            }
            if (vis) {
                param.height = RecyclerView.LayoutParams.WRAP_CONTENT;
                param.width = RecyclerView.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }


        /**
         * Visibility is set first; the entry is kept so expand, collapse and copyMessage act on
         * the entry now shown.
         */
        public void bind(LogEntry entry) {
            // entries below the selected level are hidden
            setItemVisible(entry.level >= level);
            this.entry = entry;
            String levelStr = "";
            // A level outside 0 to 4 leaves the level letter empty and keeps whatever text color
            // the recycled view last had.
            switch (entry.level) {
                case 0:
                    messageView.setTextColor(0xFF2A2C33);
                    levelStr = "V";
                    break;
                case 1:
                    messageView.setTextColor(0xFF000000);
                    levelStr = "D";
                    break;
                case 2:
                    messageView.setTextColor(0xFF444444);
                    levelStr = "I";
                    break;
                case 3:
                    messageView.setTextColor(0xFFFCAA01);
                    levelStr = "W";
                    break;
                case 4:
                    messageView.setTextColor(0xFFFF0000);
                    levelStr = "E";
                    break;
            }
            // A null tag is replaced on the entry itself, so the label reads "V:" rather than
            // "V:null".
            if (entry.tag == null) {
                entry.tag = "";
            }
            tagView.setText(levelStr + ":" + entry.tag);

            if (entry.showFull) {
                entry.expanded = true;
            }
            String msg = entry.message;
            // The leading newline is dropped only for plain display; the full view formats the
            // original message.
            if (msg.startsWith("\n")) {
                msg = msg.substring(1);
            }
            if (entry.expanded) {
                String text = entry.showFull ? formatJson(entry.message) : msg;
                messageView.setText(text);
                expandButton.setVisibility(View.GONE);
            } else {
                // For example, an 800-character message shows its first 499 characters plus the
                // expand button; a message of 500 or fewer is shown whole with no button.
                if (entry.message.length() > 500) {
                    msg = entry.message.substring(0, 499);
                    expandButton.setVisibility(View.VISIBLE);
                } else {
                    expandButton.setVisibility(View.GONE);
                }
                messageView.setText(msg);

            }

        }

        @Override
        public void onClick(View v) {
            // The expand button expands the row in place; a click anywhere else on the row is
            // passed to loggerView.
            if (v.getId() == R.id.tv_btn_expand) {
                expand();
            } else {
                if (loggerView != null) {
                    loggerView.handleItemClick(this);
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (loggerView != null) {
                // The handler's result decides whether the long click is consumed.
                return loggerView.handleItemClick(this);
            }
            return false;
        }

        public void copyMessage() {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(entry.message);
            ToastUtils.showShort("已复制到剪贴板");

        }

    }

    public class LogAdapter extends RecyclerView.Adapter<LogViewHolder> {

        @Override
        @NonNull
        public LogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the item's XML layout params are dropped and
            // setItemVisible supplies its own.
            View v = LayoutInflater.from(getContext()).inflate(R.layout.logger_main_view_item, null);
            return new LogViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull LogViewHolder holder, int position) {
            holder.bind(entries.get(position));
        }


        @Override
        public int getItemCount() {
            return entries.size();
        }

    }

    /**
     * For example, the 201st entry is inserted at index 200, then index 0 is removed, leaving 200
     * rows and scrolling to index 199. These adapter calls update views, so they must run on the
     * UI thread.
     */
    public synchronized void addEntry(LogEntry logEntry) {
        entries.add(logEntry);
        adapter.notifyItemRangeInserted(entries.size() - 1, 1);
        if (entries.size() > 200) {
            entries.remove(0);
            adapter.notifyItemRemoved(0);
        }
        holder.recyclerView.scrollToPosition(entries.size() - 1);
    }

    public synchronized void clearEntries() {
        entries.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * Every row's visibility depends on the level, so all rows are rebound.
     */
    public synchronized void setLevel(int level) {
        this.level = level;
        adapter.notifyDataSetChanged();
    }

    public class LogListHolder {
        public RecyclerView recyclerView;

        public LogListHolder(View contentView) {
            recyclerView = (RecyclerView) contentView.findViewById(R.id.recycler_view);

        }
    }

    public void setLoggerView(LoggerView loggerView) {
        this.loggerView = loggerView;
    }

    public void initView(ViewGroup parent) {
        // Inflating with this view as parent attaches the layout's children directly, so
        // LogListHolder finds recycler_view inside this view.
        LayoutInflater.from(getContext()).inflate(R.layout.logger_main_view, parent);
        entries = new ArrayList<>();
        gson = new GsonBuilder().setPrettyPrinting().create();
        jsonParser = new JsonParser();

        holder = new LogListHolder(parent);
        adapter = new LogAdapter();
        // Removing the animator makes inserts, removals and level changes show at once without
        // animation.
        holder.recyclerView.setItemAnimator(null);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        holder.recyclerView.setAdapter(adapter);

    }


    /**
     * Takes the text from the first "{" to the last "}", pretty-prints it, and puts it on its own
     * lines between the head and tail. For example, resp={"a":1} ok becomes resp=, the JSON block
     * with two-space indents, then ok. A parse failure, or a "}" that only comes before the first
     * "{", throws inside the try, and the text is returned unchanged.
     */
    private String formatJson(String text) {
        if (text.contains("{") && text.contains("}")) {
            try {
                int start = text.indexOf("{");
                int end = text.lastIndexOf("}") + 1;
                String json = text.substring(start, end);
                JsonElement jsonElement = jsonParser.parse(json);
                String prettyJson = gson.toJson(jsonElement);
                String head = text.substring(0, start);
                String tail = text.substring(end);
                text = head + "\n" + prettyJson + "\n" + tail;
            } catch (Exception e) {
            }
        }
        return text;

    }
}
