/*
 * Binds a list of drafts to RecyclerView rows, each showing a cover image, a date, a title and
 * either a delete checkbox or a more button. One list-wide mode decides which of the two controls
 * rows show. The adapter keeps no selection of its own: it reads each checkbox state from a set of
 * draft ids owned by the caller, so changing that set and notifying the adapter is how a checkbox
 * changes. Row clicks go through the view holder to a DraftItemListener, with the callback chosen
 * by the current mode.
 */
package app.drafts;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import annotation.NonNull;

import image.ImageLoader;

import com.yixia.plugin.ui.R;
import com.yixia.plugin.ui.drafts.data.Draft;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.solvetra.qskinloader.SkinManager;

import loader.ImageLoaderHolder;

import app.AppContext;
import util.DensityUtils;
import util.ScreenUtils;

public class DraftAdapter extends RecyclerView.Adapter {

    //可编辑模式
    public static final int MODE_EDIT = 1;

    //详情模式
    public static final int MODE_NORMAL = 0;

    /**
     * Starts negative so the constructor always computes it as screen width minus 30dp converted
     * to pixels.
     */
    public int itemWidth = -1;
    public Context context;
    public List<Draft> drafts;
    /**
     * Ids of the drafts whose checkbox is ticked; the caller owns the set, so changes made outside
     * show up at the next bind.
     */
    public Set<String> selectedKeys;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    public DraftItemListener itemListener;
    /**
     * Either MODE_NORMAL or MODE_EDIT; it applies to every row at once and only reaches the rows
     * after the caller notifies the adapter.
     */
    public int mode = MODE_NORMAL;

    public DraftAdapter(Context context, List<Draft> list, Set<String> selectedKeys) {
        this.context = context;
        drafts = list;
        this.selectedKeys = selectedKeys;
        if (itemWidth < 0) {
            itemWidth = ScreenUtils.getScreenWidth() - (int) DensityUtils.dp2px(30);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows instead of failing.
        return drafts == null ? 0 : drafts.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports the same view type, the current mode, so RecyclerView keeps separate
        // holder pools per mode; onCreateViewHolder ignores the type and picks the layout from
        // isLizi alone.
        return mode;
    }

    public int getMode() {
        return mode;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DraftViewHolder draftViewHolder = (DraftViewHolder) holder;
        // Requires coverPath and time to be non-null, and time must be a decimal string of epoch
        // milliseconds, or Long.parseLong throws NumberFormatException.
        Draft draft = drafts.get(position);


        if (draft.coverPath.startsWith("https") || draft.coverPath.startsWith("http")) {
            ImageLoader.with(context).load(draft.coverPath).into(draftViewHolder.iconView);
        } else {
            // A loader registered in ImageLoaderHolder takes precedence for local files;
            // ImageLoader is the fallback when none is set.
            if (ImageLoaderHolder.getInstance().getLoader() != null) {
                ImageLoaderHolder.getInstance().getLoader().display(draftViewHolder.iconView, Uri.parse("file://" + draft.coverPath));
            } else {
                ImageLoader.with(context).load(Uri.parse("file://" + draft.coverPath)).into(draftViewHolder.iconView);
            }
        }

        if (getItemViewType(position) == MODE_EDIT) {
            draftViewHolder.deleteCheckBox.setVisibility(View.VISIBLE);
            draftViewHolder.moreButton.setVisibility(View.GONE);
        } else {
            draftViewHolder.deleteCheckBox.setVisibility(View.GONE);
            draftViewHolder.moreButton.setVisibility(View.VISIBLE);
        }
        // Set on every bind so a recycled holder never keeps the checkbox state of the draft it
        // showed before.
        draftViewHolder.deleteCheckBox.setChecked(selectedKeys.contains(draft.id));
        // For example, a time of "0" formats as 1970-01-01 in a UTC default time zone.
        draftViewHolder.dateView.setText(dateFormat.format(new Date(Long.parseLong(draft.time))));
        if (!isLizi()) {
            draftViewHolder.titleView.setText(TextUtils.isEmpty(draft.title) ? "草稿" : draft.title);
        } else {
            // Only in the Lizi layout does the title show a timestamp, with the prefix and the
            // re-upload view chosen by the draft state.
            if (TextUtils.equals(draft.state, "ClOUD_ERROR")) {
                if (draftViewHolder.reuploadView != null) {
                    draftViewHolder.reuploadView.setVisibility(View.VISIBLE);
                }
                draftViewHolder.titleView.setText("发布时间："
                        + dateTimeFormat.format(new Date(Long.parseLong(draft.time))));
            } else {
                if (draftViewHolder.reuploadView != null) {
                    draftViewHolder.reuploadView.setVisibility(View.GONE);
                }
                draftViewHolder.titleView.setText("最后修改时间："
                        + dateTimeFormat.format(new Date(Long.parseLong(draft.time))));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row use the parent's layout
        // params while RecyclerView attaches it itself.
        View view = LayoutInflater.from(context).inflate(
                isLizi() ? R.layout.plugin_layout_draft_item_lizi
                        : R.layout.plugin_layout_draft_item, parent, false);
        return new DraftViewHolder(view, itemListener);
    }

    public void setItemListener(DraftItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * onViewClick is used in normal mode and onDraftClick in edit mode; see
     * DraftViewHolder.onClick.
     */
    public interface DraftItemListener {
        void onViewClick(View view, int position);

        void onDraftClick(Draft working, int position);
    }

    public class DraftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public CheckBox deleteCheckBox;
        public ImageView iconView;
        public TextView titleView;
        public TextView dateView;
        public TextView reuploadView;
        public View moreButton;
        public DraftItemListener listener;

        public DraftViewHolder(View itemView, DraftItemListener listener) {
            super(itemView);
            this.listener = listener;

            deleteCheckBox = itemView.findViewById(R.id.draft_delete_IV);
            iconView = itemView.findViewById(R.id.draft_icon_IV);
            titleView = itemView.findViewById(R.id.draft_title_TV);
            dateView = itemView.findViewById(R.id.draft_date_TV);
            moreButton = itemView.findViewById(R.id.draft_more_btn);
            // findViewById returns null when the inflated layout has no such view, which is why
            // onBindViewHolder null-checks reuploadView.
            reuploadView = itemView.findViewById(R.id.reupload);
            itemView.setOnClickListener(this);
            // The skin text colour is applied only in the non-Lizi layout.
            if (!isLizi()) {
                SkinManager.with(titleView).setViewAttrs("textColor", R.color.plugin_theme_text_color_23232B_dmodel).applySkin(true);
            }
        }

        @Override
        public void onClick(View v) {
            // In edit mode the adapter-level itemListener receives the draft at the row's layout
            // position; in normal mode the listener captured at creation receives the clicked
            // view.
            if (mode == MODE_EDIT) {
                Draft working = drafts.get(getLayoutPosition());
                itemListener.onDraftClick(working, getLayoutPosition());
            } else {
                if (listener != null) {
                    listener.onViewClick(v, getLayoutPosition());
                }
            }
        }
    }

    // The daily app variant uses its own item layout and title texts
    private boolean isLizi() {
        // True when the running package name contains a fixed marker string; the adapter and the
        // fragment each make this check separately.
        String packageName = AppContext.getContext().getPackageName();
        return packageName.contains("com.yixia.daily");
    }
}
