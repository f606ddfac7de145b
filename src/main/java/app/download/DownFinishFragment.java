/*
 * Shows finished download tasks in a list and lets the user open them, or select some in edit mode
 * and send them to the download service. initData pulls finished and pending tasks from the
 * download service located by key, then fills the adapter, which sorts them by a stored
 * preference. The adapter owns the item and selection lists and calls back into the fragment to
 * refresh the delete label and the choose-all control. A row tap outside edit mode builds a map of
 * matching tasks and posts it to the handler supplied through setHandler.
 */
package app.download;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanveto.player.R;

import imageloader.ImageLoader2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.utils.StringUtils;

import service.ServiceLocator;
import app.download.component.DownloadCallback;
import app.download.component.DownloadListenerProxy;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import app.download2.DownloadSpTools;
import app.image4.ImageOptions;
import app.statistics.StatisticsReporter;

public class DownFinishFragment extends DownloadBaseFragment {
    public static final String TAG = "DownFinishFragment";

    /**
     * Created in onViewCreated, so methods that use it must run after the view exists.
     */
    public DownFinishAdapter adapter;
    public TextView totalText;
    /**
     * May stay null; every send checks it first, so without a handler taps and subscribe requests
     * post nothing.
     */
    public Handler handler;

    public static void refreshDeleteText(DownFinishFragment frag) {
        frag.setDeleteText();
    }

    private void initData() {
        // Leaves early when the service is missing or the fragment is detached, so no views are
        // touched in either case.
        DownloadManager2 dfs = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        if (null == dfs || !isAdded()) return;

        List list = dfs.getFinishedTasks();
        // setItems sorts and notifies, so the empty checks below see the refreshed list.
        adapter.setItems(list);
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(adapter.isEmpty() ? View.GONE : View.VISIBLE);
        updateStorageInfo(list);

        // The pending count drives both the badge text and its visibility; zero hides it.
        List total = dfs.getPendingTasks();
        totalText.setText(String.valueOf(total.size()));
        totalText.setVisibility(total.size() > 0 ? View.VISIBLE : View.GONE);
        // Checked again before setTotalVisibility, since the fragment may have been detached while
        // the lists above were being read.
        if (!isAdded())
            return;
        setTotalVisibility(total.size() > 0 ? View.VISIBLE : View.GONE);

        moreText.setText("\u7f16\u8f91");
    }

    private void setDeleteText() {
        long size = 0L;
        String totalSize;
        // Sums the sizes of the selected tasks, with negative sizes counted as zero. For sizes
        // 1024 and -1 the sum is 1024; an empty selection gives 0, and the label then gets an
        // empty suffix in place of the bracketed size.
        for (DownloadTask task : adapter.getSelectedItems()) {
            size += Math.max(0L, task.totalSize);
        }
        totalSize = StringUtils.byte2XB(size);
        deleteText.setText(getResources().getString(R.string.delete_count, size == 0L ? "" : "(" + StringUtils.maskNull(totalSize) + ")"));
    }

    @Override
    public boolean confirmDelete() {
        // The click is reported before the selection check, so it is counted even when nothing is
        // selected.
        StatisticsReporter.getInstance().reportNativePagesClick(2, 5);
        if (adapter != null && adapter.getSelectedItems().size() > 0) {
            // Copies the selection so that later toggles in the adapter cannot change the list
            // handed to the service.
            ArrayList toDelete = new ArrayList(adapter.getSelectedItems());
            List allItem = new ArrayList(toDelete.size());
            for (Object item : toDelete) {
                allItem.add(((DownloadTask) item).fileName);
            }
            ((DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download")).resumeTasks(getContext(), toDelete, new DownloadCallback() {
                @Override
                public void onSuccess(Object raw) {
                    DownloadListenerProxy.getInstance().onListLoaded(allItem);
                }
            }, true);
            // Returns true only when there is an adapter and at least one selected task.
            return true;
        } else
            return false;
    }

    @Override
    public void openDownloadSubscribe() {
        // The editor is collapsed before message 0 is posted, and the post happens only when a
        // handler is set.
        setEditorExpanded(false, false);
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void setEditMode(final boolean editMode, final boolean isFull) {
        if (editMode) {
            adapter.setEditMode(true);
        } else {
            adapter.setEditMode(false);
        }
        // Select-all and clear both update the delete label through refreshDeleteText, and the
        // notify below redraws the checkboxes for the new mode.
        if (isFull) {
            chooseAllText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.c_choice_choice, 0, 0, 0);
            adapter.selectAllItems();
        } else {
            chooseAllText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.c_choice_nochoice, 0, 0, 0);
            adapter.clearSelection();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getTitle() {
        return R.string.kg_down_downfinish;
    }

    @Override
    public void handleMessageImpl(Message msg) {

        DebugLog.e(TAG, " handleMessage : " + msg.what);
        // Either of the two message codes reloads the lists; all other codes are only logged.
        switch (msg.what) {
            case 4613:
            case 4614:
                initData();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        totalText = (TextView) view.findViewById(R.id.download_total_txt);
        // The adapter keeps this fragment so that selection changes can update the fragment's
        // labels.
        adapter = new DownFinishAdapter(getActivity(), this);
        listView.setAdapter(adapter);
        homeView.setVisibility(View.VISIBLE);
    }

    public static void notifySelectionChanged(DownFinishFragment frag, List list, DownloadTask clickedItem) {
        frag.sendSelectedItems(list, clickedItem);
    }

    /**
     * Returns this so that creation and handler setup can be chained.
     */
    public DownFinishFragment setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    // Collects the tasks sharing the clicked task's group, starting at the clicked one and wrapping around.
    private void sendSelectedItems(List<DownloadTask> list, DownloadTask clickItem) {
        // indexOf gives -1 for a task not in the list, so the scan then starts at 0. With list
        // A,B,C,D and C tapped, the order is C, D, A, B, and only tasks whose errorCode equals the
        // tapped one are kept.
        List allItems = new ArrayList();
        allItems.addAll(list);

        // A LinkedHashMap keyed by file name keeps the wrap-around order; a repeated file name
        // replaces the earlier row but keeps its first position.
        Map selectItems = new LinkedHashMap();
        int clickedIndex = Math.max(0, allItems.indexOf(clickItem));
        for (int i = clickedIndex; i < allItems.size(); i++) {
            DownloadTask task = (DownloadTask) allItems.get(i);
            if (!(clickItem.errorCode != task.errorCode))
                selectItems.put(task.fileName, toRowData(task));
        }
        for (int i = 0; i < clickedIndex; i++) {
            DownloadTask task = (DownloadTask) allItems.get(i);
            if (!(clickItem.errorCode != task.errorCode))
                selectItems.put(task.fileName, toRowData(task));
        }

        if (handler != null) {
            // Message 1 carries the map of file name to row list in obj, with arg1 set to 0.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = selectItems;
            msg.arg1 = 0;
            handler.sendMessage(msg);
        }
    }

    private ArrayList<Object> toRowData(DownloadTask downloadTask) {
        // Fields are stored by position in this fixed order of eight, so receivers read them by
        // index and any reordering shifts every later field.
        ArrayList row = new ArrayList();
        row.add(downloadTask.tempFileName);
        row.add(downloadTask.getFilePath());
        row.add(downloadTask.pageId);
        row.add(downloadTask.taskId);
        row.add(downloadTask.versionName);
        row.add(downloadTask.source);
        row.add(downloadTask.errorCode);
        row.add(downloadTask.iconUrl);
        return row;
    }

    @Override
    public int getTipVisibility() {
        return View.GONE;
    }

    @Override
    public int getFromSource() {
        return 100;
    }

    public static class DownFinishAdapter extends BaseAdapter {
        /**
         * Rows show tasks from this list. selected holds tasks from it, matched through contains
         * and remove.
         */
        public List<DownloadTask> items;
        public List<DownloadTask> selected;
        public boolean editMode;

        public Activity activity;
        public DownFinishFragment fragment;

        public DownFinishAdapter(Activity activity, DownFinishFragment fragment) {
            editMode = false;
            this.activity = activity;
            this.fragment = fragment;
            this.items = new ArrayList();
            this.selected = new ArrayList();
        }

        public int getCount() {
            return items == null ? 0 : items.size();
        }

        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View view, ViewGroup parent) {
            // A row view and its holder are created only when no recycled view is given; bind runs
            // for every call so recycled rows show the current task.
            if (view == null) {
                view = View.inflate(activity, R.layout.kg_downfinish_item, null);
                ItemHolder holder = new ItemHolder();
                holder.initViews(position, view);
                view.setTag(holder);
            }
            SkinManager.getInstance().applySkin(view, true);
            ((ItemHolder) view.getTag()).bind(items.get(position), selected, editMode);
            return view;

        }

        public void sortItems(int order) {
            // Orders 0, 1 and 2 pick time, name or size comparators; any other value leaves the
            // order unchanged but still notifies the list.
            if (order == 0)
                Collections.sort(items, new DownloadTask.TimeDescComparator());
            else if (order == 1)
                Collections.sort(items, new DownloadTask.NameComparator());
            else if (order == 2)
                Collections.sort(items, new DownloadTask.SizeComparator());
            notifyDataSetChanged();
        }

        public boolean isEditMode() {
            return editMode;
        }

        public void setEditMode(boolean mode) {
            editMode = mode;
        }

        public void selectAllItems() {
            // Replaces the selection with every current item, then refreshes the fragment's delete
            // label.
            selected.clear();
            selected.addAll(items);
            refreshDeleteText(fragment);
        }

        public void clearSelection() {
            selected.clear();
            refreshDeleteText(fragment);
        }

        public void setItems(List<DownloadTask> raw) {
            DebugLog.e(TAG, " setDatas : " + (raw == null ? "null" : raw.size()));
            // A null list clears the rows and returns without sorting.
            if (raw == null) {
                items.clear();
                notifyDataSetChanged();
                return;
            }
            items.clear();
            items.addAll(raw);
            // The sort order comes from the saved preference, defaulting to 0 when unset.
            int sortIndex = DownloadSpTools.getInstance().getInt("download_sort_list", 0);
            sortItems(sortIndex);
        }

        public List<DownloadTask> getSelectedItems() {
            return selected;
        }

        public void toggleItem(DownloadTask item) {
            if (item != null) {
                // Adds the task if absent and removes it if present. Afterwards allChosen is true
                // only when the selection size equals the item count: with three items, selecting
                // the third sets it true, and deselecting any one sets it back to false.
                if (selected.contains(item))
                    selected.remove(item);
                else
                    selected.add(item);
                // Text and icon are derived from allChosen, so both always match the flag set on
                // the line before.
                if (selected.size() != items.size()) {
                    fragment.allChosen = false;
                    fragment.chooseAllText.setText(fragment.allChosen != true ? R.string.choice_all : R.string.choice_none);
                    fragment.chooseAllText.setCompoundDrawablesWithIntrinsicBounds(fragment.allChosen != true ? R.mipmap.c_choice_nochoice : R.mipmap.c_choice_choice, 0, 0, 0);
                } else if (selected.size() == items.size()) {
                    fragment.allChosen = true;
                    fragment.chooseAllText.setText(fragment.allChosen != true ? R.string.choice_all : R.string.choice_none);
                    fragment.chooseAllText.setCompoundDrawablesWithIntrinsicBounds(fragment.allChosen != true ? R.mipmap.c_choice_nochoice : R.mipmap.c_choice_choice, 0, 0, 0);
                }
                // Runs after every toggle so the delete label shows the new total size.
                refreshDeleteText(fragment);
            }
        }

        public class ItemHolder implements View.OnClickListener {
            public ImageView thumbView;
            public TextView titleView;
            public TextView durationView;
            public TextView watchCountView;
            public TextView channelView;
            public TextView sizeView;
            public TextView spareView;
            public CheckBox checkBox;
            public LinearLayout rootLayout;
            public DownloadTask item;

            public void initViews(int position, View view) {
                thumbView = (ImageView) view.findViewById(R.id.item_image);
                titleView = (TextView) view.findViewById(R.id.item_title);
                durationView = (TextView) view.findViewById(R.id.item_duration);
                watchCountView = (TextView) view.findViewById(R.id.item_watch_count);
                channelView = (TextView) view.findViewById(R.id.item_channel_title);
                checkBox = (CheckBox) view.findViewById(R.id.item_check);
                sizeView = (TextView) view.findViewById(R.id.item_size);
                rootLayout = (LinearLayout) view.findViewById(R.id.item_root);
                // Only the row root gets this listener, so onClick handles just that id.
                rootLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.item_root) {
                    // In edit mode a tap toggles selection and redraws; otherwise it reports and
                    // sends the matching tasks to the fragment.
                    if (isEditMode()) {
                        toggleItem(item);
                        notifyDataSetChanged();
                        StatisticsReporter.getInstance().reportNativePagesClick(2, 4);
                    } else {
                        StatisticsReporter.getInstance().reportNativePagesClick(2, 1);
                        notifySelectionChanged(fragment, items, item);
                    }
                }
            }

            public void bind(DownloadTask item, List<DownloadTask> selected, boolean editMode) {
                // Stores the bound task so that onClick acts on the task currently shown in this
                // recycled row.
                this.item = item;
                checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                checkBox.setChecked(selected.contains(item));

                titleView.setText(StringUtils.maskNull(item.getFileName()));
                durationView.setText(StringUtils.maskNull(item.category));

                String vcount = StringUtils.formatNum(item.appId, false) + "次观看";
                watchCountView.setText(String.format("%s", vcount));
                // An empty versionName clears the image so that a recycled row does not keep the
                // previous task's thumbnail.
                if (!TextUtils.isEmpty(item.versionName))
                    ImageLoader2.getInstance().displayImage(activity, thumbView, item.versionName, ImageOptions.getDefaultOptionForDefault());
                else
                    thumbView.setImageDrawable(null);

                // Negative sizes are clamped to zero before formatting, as in setDeleteText.
                String totalSize = StringUtils.byte2XB(Math.max(0L, item.totalSize));
                sizeView.setText(StringUtils.maskNull(totalSize));
                channelView.setText(StringUtils.maskNull(item.downloadUrl));
            }
        }
    }
}
