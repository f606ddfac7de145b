/*
 * Shows download tasks from the download manager component in a list and keeps the list in step
 * with messages about those tasks. Each fragment method fetches the manager from ServiceLocator
 * when it runs and does nothing if the manager is missing. The fragment registers downloadListener
 * under a tag made from its own hashCode, then asks for a full reload. A per-task message repaints
 * only the matching visible row, unless the task has finished; then the whole list is reloaded,
 * resorted and the storage info updated. DownloadAdapter holds the rows and the edit-mode
 * selection, and each selection change updates the fragment's delete text and choose-all label.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanveto.player.R;
import com.mirovex.commponent.download.DownloadStatus;

import imageloader.ImageLoader2;

import app.AppContext;
import app.download.component.DownloadCallback;
import app.download.component.DownloadManager2;
import app.download.component.DownloadTask;
import app.download2.DownloadSpTools;
import app.image4.ImageOptions;
import app.toast.DialogUtils;
import service.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.cache.StorageUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.net.NetWorkTypeUtils;
import video.yixia.tv.lab.system.AppUtils;
import video.yixia.tv.lab.utils.StringUtils;

public class DownApkFragment extends DownloadBaseFragment {

    public static final String TAG2 = "DownApkFragment";

    public DownloadAdapter adapter;

    /**
     * Replaces the adapter's rows with every task the manager reports; setItems then sorts them.
     * The empty view is shown only when the adapter ends up with no rows. Nothing happens before
     * onViewCreated has built the adapter, or when the manager component is absent.
     */
    private void isDcimEntry(){
        DownloadManager2 manager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
        if (adapter != null && manager != null) {
            List<DownloadTask> entries = manager.getAllTasks();
            adapter.setItems(entries);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            updateStorageInfo(entries);
        }
    }
    /**
     * Static entry point so the adapter and the delete callback can trigger a full reload on a
     * given fragment instance.
     */
    public static void refreshFragment(DownApkFragment fragment){
        fragment.isDcimEntry();
    }

    public static void refreshDeleteText(DownApkFragment fragment){
        fragment.setDeleteText();
    }
    /**
     * Adds up totalSize over the selected tasks and skips sizes of zero or less, so sizes 2048 and
     * -1 give 2048. With no selection, or only unknown sizes, the sum is 0 and the label gets an
     * empty string instead of a bracketed size.
     */
    private void setDeleteText() {
        // shows the total size of the selected items
        long size = 0;
        for (DownloadTask task : adapter.getSelectedItems()) {
            long v = task.totalSize;
            if (v > 0)
                size += v;
        }
        String sizeString = StringUtils.byte2XB(size);
        deleteText.setText(getResources().getString(R.string.delete_count,
                size == 0 ? "" : ("(" + StringUtils.maskNull(sizeString) + ")")));
    }

    @Override
    public int getTitle() {
        return R.string.player_module_ad;
    }

    /**
     * ListView child indexes count from the first visible row, so the loop checks children 0
     * through last-first inclusive. It matches rows by the fileName of the task bound to each
     * holder. It returns null when the list is not built yet or the task's row is scrolled off
     * screen.
     */
    private View findVisibleItemView(String file) {
        if (listView == null) {
            return null;
        }
        int visibleSize = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition();
        for (int i = 0; i <= visibleSize; i++) {
            View view = listView.getChildAt(i);
            if (view != null && view.getTag() != null) {
                DownloadAdapter.ItemViewHolder tag = (DownloadAdapter.ItemViewHolder) view.getTag();
                if (TextUtils.equals(file, tag.task.fileName)) {
                    return view;
                }
            }
        }

        return null;
    }

    @Override
    public void handleMessageImpl(Message msg) {

        DebugLog.e(TAG2, " handleMessage : " + msg.what);

        // The three codes below also rebuild the whole list rather than one row; any other code is
        // ignored.
        switch (msg.what) {
            // update of a single task
            case 4613:
                onDownloadMessage(msg);
                break;
            // reload the whole list
            case 4614:
                isDcimEntry();


                break;
            case 4617:
            case 4618:
            case 4620:
                DebugLog.d(TAG2,"handler  net" + msg.what);
                isDcimEntry();

                break;

            default:
                break;
        }
    }


    @Override
    public boolean confirmDelete() {
        // Returns true only when the manager exists and at least one row is selected; in every
        // other case it returns false and nothing is sent.
        DownloadManager2 manager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
        if (manager != null && adapter != null && adapter.getSelectedItems().size() > 0) {
            // The selection is copied, so changes to the adapter's live selection list after this
            // call do not alter the batch handed to the manager.
            List<DownloadTask> items = new ArrayList<DownloadTask>(adapter.getSelectedItems());
            ArrayList<String> titles = new ArrayList<String>(items.size());
            for (DownloadTask item : items) {
                titles.add(item.fileName);
            }

            manager.updateTasks(items, new DownloadCallback() {
                @Override
                public void onSuccess(Object obj) {
                    // The list is reloaded only when the manager reports success.
                    refreshFragment(DownApkFragment.this);
                }
            }, true);
            return true;
        }

        return false;
    }

    @Override
    public void setEditMode(boolean isEditMode, boolean selectAll) {
        if (isEditMode) {
            adapter.setChoiceMode(true);
        } else {
            adapter.setChoiceMode(false);
        }
        // selectAll and clearSelection both refresh the delete text. The list is notified
        // afterwards so that checkbox visibility and checked state are redrawn on every row.
        if (selectAll) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created here, so any fragment method that uses adapter depends on the
        // view having been created.
        adapter = new DownloadAdapter(getContext(), this);
        listView.setAdapter(adapter);
    }

    @Override
    public int getTipVisibility() {
        return View.GONE;
    }

    @Override
    public void openDownloadSubscribe() {

    }

    @Override
    public void registerDownloadHandler() {
        DownloadManager2 manager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
        // The tag comes from this instance's hashCode, so registration and unregistration build
        // the same key.
        String tag = "DownApk_" + hashCode();
        // Registration is skipped if downloadListener is already the listener stored for this tag.
        // This stops repeated calls from queuing more reload messages.
        if (manager != null && mWorkerHandler != null
                && downloadListener != null && !downloadListener.equals(manager.getListenerFor(tag))) {
            manager.replaceNotifier(tag, downloadListener);
            // Asks for a full list load once the listener is in place.
            mWorkerHandler.sendEmptyMessage(4614);
        }
    }

    @Override
    public void unregisterDownloadHandler() {
        DownloadManager2 manager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
        String tag = "DownApk_" + hashCode();
        if (manager != null) {
            // Uses the same hashCode-based tag that registerDownloadHandler stored.
            manager.markFinished(tag);
        }
    }

    private void onDownloadMessage(Message msg) {
        // msg.obj must hold a DownloadTask; the cast fails on any other object.
        final DownloadTask item = (DownloadTask) msg.obj;
        DownloadManager2 manager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");
        if (manager == null)
            return;
        // A finished task triggers a full reload, which resorts the rows and recomputes storage
        // info. Any other status only rebinds the visible row for that file; rows off screen pick
        // up the new state the next time getView binds them.
        if (item.status == DownloadStatus.FINISHED) {
            List<DownloadTask> entries = manager.getAllTasks();
            adapter.setItems(entries);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            updateStorageInfo(entries);
        } else {
            View view = findVisibleItemView(item.fileName);
            if (view != null) {
                DownloadAdapter.ItemViewHolder holder = (DownloadAdapter.ItemViewHolder) view.getTag();
                holder.bind(item, adapter.getSelectedItems(), adapter.isChoiceMode());
            }
        }
    }

    /**
     * items is owned by the adapter and refilled by copying in setItems. selectedItems holds
     * references to tasks and is checked with contains, so membership depends on DownloadTask
     * equality.
     */
    public static class DownloadAdapter extends BaseAdapter {

        public List<DownloadTask> items;
        public Context context;
        public DownloadManager2 downloadManager;
        public boolean choiceMode = false;
        public List<DownloadTask> selectedItems;
        public DownApkFragment fragment;


        public DownloadAdapter(Context context, DownApkFragment fragment) {

            this.context = context;
            this.fragment = fragment;
            this.items = new ArrayList<>();
            selectedItems = new ArrayList<DownloadTask>();
            this.downloadManager = (DownloadManager2) ServiceLocator.getInstance().getComponent("component.bobo.download");

        }

        public boolean isChoiceMode() {
            return choiceMode;
        }

        public void setChoiceMode(boolean choiceMode) {
            this.choiceMode = choiceMode;
        }
        public void selectAll() {
            selectedItems.clear();
            selectedItems.addAll(items);
            refreshDeleteText(fragment);
        }
        public List<DownloadTask> getSelectedItems() {
            return selectedItems;
        }
        public void clearSelection() {
            selectedItems.clear();
            refreshDeleteText(fragment);
        }
        /**
         * A null list clears the rows. Otherwise the tasks are copied in and sorted by the order
         * saved under "download_sort_list", which defaults to 0.
         */
        public void setItems(List<DownloadTask> items) {
            DebugLog.e(TAG2, " setDatas : " + (items==null?"null":items.size()));
            if(items == null){
                this.items.clear();
                notifyDataSetChanged();
            }else{
                this.items.clear();
                this.items.addAll(items);
                int position = DownloadSpTools.getInstance().getInt("download_sort_list", 0);
                sortItems(position);
            }
        }
        /**
         * Order 0 sorts by time ascending, 1 by name and 2 by size. Any other value keeps the
         * order from the manager, and the list is still notified.
         */
        public void sortItems(int position){
            if (position == 0) {
                Collections.sort(items, new DownloadTask.TimeAscComparator());
            } else if (position == 1) {
                Collections.sort(items, new DownloadTask.NameComparator());
            } else if (position == 2) {
                Collections.sort(items, new DownloadTask.SizeComparator());
            }
            notifyDataSetChanged();
        }
        /**
         * After the toggle, allChosen is true only when the selected count equals the row count.
         * With 3 rows, selecting the third sets it true and the label shows choice_none; removing
         * one sets it false and the label shows choice_all.
         */
        public void toggleSelection(DownloadTask item) {
            if (item == null) {
                return;
            }
            if (selectedItems.contains(item)) {
                selectedItems.remove(item);
            } else {
                selectedItems.add(item);
            }
            if (selectedItems.size() != items.size()) {
                fragment.allChosen = false;
                fragment.chooseAllText.setText(fragment.allChosen ? R.string.choice_none : R.string.choice_all);
            } else if (selectedItems.size() == items.size()) {
                fragment.allChosen = true;
                fragment.chooseAllText.setText(fragment.allChosen ? R.string.choice_none : R.string.choice_all);
            }
            refreshDeleteText(fragment);
        }
        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A holder is created only for new views; recycled views reuse the holder stored in their
         * tag. The skin is applied on every call, so recycled rows are restyled too.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ItemViewHolder holder = null;

            if (view == null) {
                view = View.inflate(context, R.layout.kg_download_item, null);
                holder = new ItemViewHolder();
                holder.initViews(position, view);
                view.setTag(holder);
            }

            SkinManager.getInstance().applySkin(view, true);

            holder = (ItemViewHolder) view.getTag();

            holder.bind(items.get(position), getSelectedItems(), isChoiceMode());

            return view;
        }

        /**
         * task is reassigned on every bind. Clicks and findVisibleItemView therefore always see
         * the task currently shown in this row, not the one the view was first built for.
         */
        public class ItemViewHolder implements View.OnClickListener {

            public ImageView thumbnail;
            public LinearLayout rootView;
            public TextView stateView;
            public TextView titleView;
            public TextView durationView;
            public TextView channelView;
            public ProgressBar progressBar;
            public CheckBox checkBox;
            public DownloadTask task;

            public void initViews(int position, View v) {

                thumbnail = (ImageView) v.findViewById(R.id.item_image);
                titleView = (TextView) v.findViewById(R.id.item_title);
                durationView = (TextView) v.findViewById(R.id.item_duration);
                stateView = (TextView) v.findViewById(R.id.item_watch_count);
                channelView = (TextView) v.findViewById(R.id.item_channel_title);
                progressBar = (ProgressBar) v.findViewById(R.id.download_progress_bar);
                checkBox = (CheckBox) v.findViewById(R.id.item_check);
                rootView = (LinearLayout) v.findViewById(R.id.item_root);

                // Only the root view gets this listener, so item_root is the only id that reaches
                // onClick.
                rootView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.item_root:
                        if (choiceModeOf(DownloadAdapter.this)) {
                            DownloadAdapter.this.toggleSelection(task);
                            DownloadAdapter.this.notifyDataSetChanged();
                        } else {
                            // The returned text is written to stateView at once; the next bind of
                            // this row replaces it with text based on the task's status.
                            String state = handleStateClick(the(DownloadAdapter.this), task);
                            stateView.setText(state);
                        }

                        break;
                    default:
                        break;
                }
            }

            public void bind(DownloadTask item, List<DownloadTask> selectedItems, boolean choiceMode) {
                task = item;
                checkBox.setVisibility(choiceMode ? View.VISIBLE : View.GONE);
                // The checkbox is always set from selection membership, even when it is hidden, so
                // a recycled view never keeps another row's checked state.
                checkBox.setChecked(selectedItems.contains(task));
                titleView.setText(StringUtils.maskNull(item.getFileName())+" = "+item.fileName);
                durationView.setText(StringUtils.maskNull(item.category));
                // versionName is used as the thumbnail image source and is loaded only when
                // non-empty.
                if (!TextUtils.isEmpty(item.versionName))
                    ImageLoader2.getInstance().loadImage(
                            context,
                            thumbnail,
                            item.versionName,
                            ImageOptions.getPlaceholder());

                // Sizes are clamped before display: a negative totalSize becomes 0, and the
                // downloaded size is held within 0..totalSize. For example, total 1000 with 1200
                // downloaded shows 1000 of 1000, and total -1 shows 0 of 0.
                long totalSize = Math.max(0, item.totalSize);
                long currentSize = Math.min(Math.max(0, item.getDownloadedSize()), totalSize);
                int progress = (int) item.progress;
                String speed = StringUtils.byte2XB(item.speed) + "/s";
                String sizeText = StringUtils.byte2XB(currentSize) + "/" + StringUtils.byte2XB(totalSize);
                channelView.setText(StringUtils.maskNull(sizeText));
                progressBar.setProgress(progress);

                // A status with no case here leaves stateView with whatever text it already had.
                switch (item.status) {
                    case DOWNLOADING:
                        stateView.setText(speed);
                        break;
                    case FINISHED:
                        stateView.setText("立即安装");
                        break;
                    case FAILED:
                        stateView.setText(R.string.kg_down_state_failure);
                        break;
                    case STARTING:
                    case DEFAULT:
                        stateView.setText(R.string.kg_down_state_waiting);
                        break;
                    case WAITING:
                    case PAUSING:
                        stateView.setText(R.string.kg_down_state_stop);
                        break;
                    case PAUSING_NO_NETWORK://无网络  暂停
                        stateView.setText("无网络 暂停");
                        break;
                    case PAUSING_NO_WIFI://运营商网络  暂停
                        stateView.setText("运营商网络  暂停");
                        break;
                    case PAUSING_SDFULL://SD卡已满 暂停
                        stateView.setText("SD卡已满 暂停");
                        break;
                    case PAUSING_SDREMOVE://SD卡移除 暂停
                        stateView.setText("SD卡移除 暂停");
                        break;
                }

            }

            /**
             * Pauses, resumes or installs the task depending on its status
             */
            private String handleStateClick(Context context, DownloadTask task) {
                // Every path returns "0 B/s", including the null-status case.
                DownloadStatus status = task.status;
                if (status == null) {
                    DebugLog.e(TAG2, " clickStateImg STATUS NULL ERROR");
                    return "0 B/s";
                }
                switch (status) {
                    case DOWNLOADING:
                    case STARTING:
                    case DEFAULT:
                        downloadManagerOf(DownloadAdapter.this).addTask(task);
                        break;
                    case PAUSING_NO_NETWORK://无网络  暂停
                    case PAUSING_NO_WIFI://运营商网络  暂停
                    case PAUSING_SDFULL://SD卡已满 暂停
                    case PAUSING_SDREMOVE://SD卡移除 暂停
                    case FAILED:
                    case WAITING:
                    case PAUSING:
                        // The checks run in order: no network, then full storage, then a non-WiFi
                        // connection. Each of the first two shows a toast and returns before the
                        // manager is called.
                        NetWorkTypeUtils.NetworkStatus net = NetWorkTypeUtils.getNetworkStatus(context);
                        boolean downWifi = DownloadSpTools.getInstance().getBoolean("setting_only_download_in_wifi", false);
                        if (NetWorkTypeUtils.NetworkStatus.OFF == net) {
                            Toast.makeText(context, R.string.kg_down_net_error_tips, Toast.LENGTH_SHORT).show();
                            return "0 B/s";
                        }
                        if (StorageUtil.isSDFull(AppContext.getContext())) {
                            Toast.makeText(context, R.string.kg_down_sdcard_is_full_error_tips, Toast.LENGTH_SHORT).show();
                            return "0 B/s";
                        }
                        // The condition reduces to: not on WiFi and either the WiFi-only setting
                        // or the manager's background download flag is on. For example, on mobile
                        // data with the setting off and background download off, no dialog is
                        // shown and deleteTask runs directly below.
                        if (NetWorkTypeUtils.NetworkStatus.WIFI != net && (downWifi || !downWifi && downloadManagerOf(DownloadAdapter.this).isBackgroundDownload())) {
                            // Auto-install is turned off before the dialog appears, whatever the
                            // user then picks.
                            downloadManagerOf(DownloadAdapter.this).setAutoInstall(false);
                            // context must be an Activity for this cast. It comes from the
                            // fragment's getContext(), passed into the adapter's constructor.
                            DialogUtils.showDialog((Activity) context, context.getResources().getString(R.string.kg_down_mobile_net_download_tips), context.getResources().getString(R.string.kg_down_yes), context.getResources().getString(R.string.kg_down_no),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Only the confirm button is given a listener, so the
                                            // manager is called only when the user confirms.
                                            downloadManagerOf(DownloadAdapter.this).deleteTask(task);

                                        }
                                    }, null, null, null);
                            return "0 B/s";
                        }
                        downloadManagerOf(DownloadAdapter.this).deleteTask(task);
                        break;
                    case FINISHED:
                        // Installs from the file path stored on the task.
                        AppUtils.install(context, task.getFilePath());
                        break;
                }
                return "0 B/s";
            }
        }

        /**
         * Static accessors let the inner holder reach the adapter's context, choice mode and
         * manager by passing DownloadAdapter.this.
         */
        public static Context the(DownloadAdapter d) {
            return d.context;
        }

        public static boolean choiceModeOf(DownloadAdapter d) {
            return d.choiceMode;
        }

        public static DownloadManager2 downloadManagerOf(DownloadAdapter d) {
            return d.downloadManager;
        }
    }
}
