/*
 * Shows the pending downloads in a list, where the user can pause or restart each one, select rows
 * to delete, and sort the list. Messages from the base fragment's handler arrive in
 * handleMessageImpl and either redraw one visible row's progress or reload the whole list from the
 * download service. DownloadAdapter holds the task list and the selection, and writes back into
 * the fragment's select-all label and delete text whenever the selection changes. Each row's
 * ItemViewHolder binds one DownloadTask and routes a tap either to selection or to a pause/resume
 * decision. The adapter is created in onViewCreated, and the other methods that use it assume that
 * has already happened.
 */
package app.download;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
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

import annotation.Nullable;

import app.AppContext;
import app.download.component.DownloadListenerProxy;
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
import video.yixia.tv.lab.utils.StringUtils;

/**
 * List page for unfinished downloads, built on DownloadBaseFragment, which supplies listView,
 * emptyView, deleteText, chooseAllText and allChosen.
 */
public class DownloadManagerFragment extends DownloadBaseFragment {

    public static final String TAG3 = "DownLoadMgrFragment";

    /**
     * Created in onViewCreated; setEditMode and setDeleteText use it without a null check, so they
     * must not run before that.
     */
    public DownloadAdapter adapter;

    @Override
    public int getTipVisibility() {
        return View.GONE;
    }

    /**
     * Finds the visible row whose holder's task has the given fileName, so progress can be redrawn
     * without rebinding the whole list; returns null when the row is scrolled off screen.
     */
    private View findViewByTag(String key) {
        if (listView == null) {
            return null;
        }
        // listView child indexes start at the first visible position, so there are last - first +
        // 1 children; for example, first 3 and last 7 give indexes 0 to 4.
        for (int i = 0; i <= listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(); i++) {
            View v = listView.getChildAt(i);
            if (v == null) {
                continue;
            }
            Object o = v.getTag();
            if (o != null &&
                    TextUtils.equals(key, ((DownloadAdapter.ItemViewHolder) o).task.fileName)) {
                return v;
            }
        }
        return null;
    }

    /**
     * Reloads the pending tasks into the adapter and passes the finished tasks to
     * updateStorageInfo; it does nothing if the adapter or the download service is missing.
     */
    private void isDcimEntry() {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().
                getService("component.bobo.download");
        if (adapter == null || downloadManager == null) {
            return;
        }
        List<DownloadTask> pending = downloadManager.getPendingTasks();
        List<DownloadTask> finished = downloadManager.getFinishedTasks();
        adapter.setData(pending);
        adapter.notifyDataSetChanged();
        // The empty view is shown only when no pending task is left after the reload.
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
        updateStorageInfo(finished);
    }

    public static void refreshDeleteText(DownloadManagerFragment downloadFragment) {
        downloadFragment.setDeleteText();
    }

    /**
     * Sums the sizes of the selected tasks and counts negative sizes as 0. For example, 1024 and
     * -1 give 1024, which is formatted and put in parentheses; a total of 0 passes an empty
     * string, so no size is shown.
     */
    private void setDeleteText() {
        long totalSize = 0L;
        for (DownloadTask task : adapter.getSelected()) {
            totalSize += Math.max(0, task.totalSize);
        }
        String sizeString = StringUtils.byte2XB(totalSize);
        deleteText.setText(getResources().getString(R.string.delete_count,
                totalSize == 0 ? "" : "("+ StringUtils.maskNull(sizeString) + ")"));
    }

    /**
     * Returns true only when at least one row is selected and the download service exists;
     * otherwise nothing is done and false is returned.
     */
    @Override
    public boolean confirmDelete() {
        if (adapter != null && adapter.getSelected().size() > 0) {
            // Copies the selection so that later changes to the adapter's selection do not change
            // the list handed to the service.
            final List<DownloadTask> selectedTasks = new ArrayList<>(adapter.getSelected());
            List<String> fileNames = new ArrayList<>(selectedTasks.size());
            for (DownloadTask task : selectedTasks) {
                fileNames.add(task.fileName);
            }
            DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().
                    getService("component.bobo.download");
            if (downloadManager != null) {
                // The file names collected above are reported to DownloadListenerProxy from the
                // callback once the service has handled the tasks.
                downloadManager.resumeTasks(getContext(), selectedTasks, result -> {
                    DownloadListenerProxy.getInstance().onListLoaded(fileNames);
                }, true);
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the select-mode flag, then fills or empties the selection; both selectAll and
     * clearSelection refresh the delete text, and the final notify redraws the checkboxes.
     */
    @Override
    public void setEditMode(boolean isEditMode, boolean isSelectAll) {
        if (isEditMode) {
            adapter.setSelectMode(true);
        } else {
            adapter.setSelectMode(false);
        }
        if (isSelectAll) {
            adapter.selectAll();
        } else {
            adapter.clearSelection();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openDownloadSubscribe() {

    }

    @Override
    public int getTitle() {
        return R.string.kg_down_download;
    }

    /**
     * Code 4613 carries a DownloadTask in msg.obj and updates a single row; codes 4614, 4617, 4618
     * and 4620 reload the whole list; other codes are only logged.
     */
    @Override
    public void handleMessageImpl(Message msg) {
        DebugLog.e(TAG3," handleMessage : "+msg.what);
        switch (msg.what) {
            case 4613:
                onDownloadUpdate(msg);
                break;
            case 4614:
                isDcimEntry();
                break;
            case 4617:
            case 4618:
            case 4620:
                DebugLog.d(TAG3, "handler  net"+msg.what);
                isDcimEntry();
                break;
        }
    }

    /**
     * Creates the adapter here because it needs the fragment's context and the listView that the
     * base class prepares in super.onViewCreated.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new DownloadAdapter(getContext(), this);
        listView.setAdapter(adapter);

    }


    /**
     * msg.obj must be a DownloadTask.
     */
    private void onDownloadUpdate(Message msg) {
        DownloadTask task = (DownloadTask) msg.obj;

        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().
                getService("component.bobo.download");
        if (downloadManager == null) {
            return;
        }
        // A finished task rebuilds the list and the storage info from the service; any other
        // status only redraws the matching visible row.
        if (task.status == DownloadStatus.FINISHED) {
            List<DownloadTask> pending = downloadManager.getPendingTasks();
            List<DownloadTask> finished = downloadManager.getFinishedTasks();
            adapter.setData(pending);
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
            updateStorageInfo(finished);
        } else {
            // Rows off screen are not touched here; they pick up the task's current state when
            // getView binds them again.
            View v = findViewByTag(task.fileName);
            if (v != null) {
                Object o = v.getTag();
                ((DownloadAdapter.ItemViewHolder) o).bindProgress(task);
            }
        }
    }


    /**
     * Backs the list with a copy of the pending tasks and keeps the selected tasks in a separate
     * list that is cleared or filled as a whole by selectAll and clearSelection.
     */
    public static class DownloadAdapter extends BaseAdapter {

        public DownloadManager2 downloadManager;
        /**
         * When true, row taps toggle selection and the checkboxes are shown instead of starting or
         * pausing downloads.
         */
        public boolean selectMode = false;
        public Context context;
        /**
         * Selection is tested with contains and remove, so it relies on DownloadTask equality; the
         * fragment reads it to size the delete text.
         */
        public List<DownloadTask> selected;
        public List<DownloadTask> data;
        public DownloadManagerFragment fragment;

        public DownloadAdapter(Context ctx, DownloadManagerFragment fragment) {
            this.context = ctx;
            this.fragment = fragment;
            data = new ArrayList<>();
            selected = new ArrayList<>();
            // Looked up once when the adapter is built; handleStatusClick checks it for null
            // before most calls.
            downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        }


        public void clearSelection() {
            selected.clear();
            refreshDeleteText(fragment);
        }

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row and its holder; a new holder is made and stored as the view tag
         * only when inflating a row.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.kg_download_item, null);
                ItemViewHolder holder = new ItemViewHolder();
                holder.bindViews(position, convertView);
                convertView.setTag(holder);
            }
            // The skin is applied on every bind, so a recycled row also follows the current skin.
            SkinManager.getInstance().applySkin(convertView, true);
            ItemViewHolder holder = (ItemViewHolder) convertView.getTag();
            holder.bindTask(data.get(position), getSelected(), isSelectMode());
            return convertView;
        }

        /**
         * Values 0, 1 and 2 pick time-ascending, name or size order; any other value keeps the
         * current order but still redraws the list.
         */
        public void sortBy(int type) {
            if (type == 0) {
                Collections.sort(data, new DownloadTask.TimeAscComparator());
            } else if (type == 1) {
                Collections.sort(data, new DownloadTask.NameComparator());
            } else if (type == 2) {
                Collections.sort(data, new DownloadTask.SizeComparator());
            }
            notifyDataSetChanged();
        }

        public boolean isSelectMode() {
            return selectMode;
        }

        /**
         * Replaces the selection with every task in data, so selected.size() then equals
         * data.size().
         */
        public void selectAll() {
            selected.clear();
            selected.addAll(data);
            refreshDeleteText(fragment);
        }

        /**
         * A null list empties the adapter; otherwise the tasks are copied and sorted by the order
         * stored under "download_sort_list", which defaults to 0, time ascending.
         */
        public void setData(List<DownloadTask> data) {
            DebugLog.e(TAG3," setDatas : "+(data==null? "null" : data.size()));
            if (data == null) {
                this.data.clear();
                this.notifyDataSetChanged();
                return;
            }
            this.data.clear();
            this.data.addAll(data);
            // sortBy also calls notifyDataSetChanged, so this branch needs no separate notify.
            sortBy(DownloadSpTools.getInstance().getInt(
                    "download_sort_list", 0));
        }

        public List<DownloadTask> getSelected() {
            return selected;
        }

        public void setSelectMode(boolean selectMode) {
            this.selectMode = selectMode;
        }

        /**
         * Adds or removes the task, then sets allChosen and the select-all label from the sizes.
         * For example, 2 of 3 selected sets allChosen false and the label to choice_all; 3 of 3
         * sets it true and the label to choice_none.
         */
        public void toggleSelect(DownloadTask task) {
            if (task == null) {
                return;
            }
            if (selected.contains(task)) {
                selected.remove(task);
            } else {
                selected.add(task);
            }
            if (selected.size() != data.size()) {
                fragment.allChosen = false;
                fragment.chooseAllText.setText(fragment.allChosen ? R.string.choice_none : R.string.choice_all);
            } else if (selected.size() == data.size()) {
                fragment.allChosen = true;
                fragment.chooseAllText.setText(fragment.allChosen ? R.string.choice_none : R.string.choice_all);
            }
            refreshDeleteText(fragment);
        }


        /**
         * Holds one row's views and the task last bound to it; findViewByTag matches rows by this
         * task's fileName.
         */
        public class ItemViewHolder implements View.OnClickListener {

            public LinearLayout root;
            public ImageView image;
            public TextView title;
            public TextView duration;
            public TextView watchCount;
            public TextView channel;
            public ProgressBar progressBar;
            public CheckBox checkBox;

            public TextView sizeView;

            /**
             * Replaced on every bindTask and bindProgress, so a tap always acts on the task the
             * row currently shows.
             */
            public DownloadTask task;

            public int progress = 0;

            public void bindViews(int position, View view) {
                image = view.findViewById(R.id.item_image);
                title = view.findViewById(R.id.item_title);
                duration = view.findViewById(R.id.item_duration);
                watchCount = view.findViewById(R.id.item_watch_count);
                channel = view.findViewById(R.id.item_channel_title);
                progressBar = view.findViewById(R.id.download_progress_bar);
                checkBox = view.findViewById(R.id.item_check);
                sizeView = view.findViewById(R.id.item_size);
                root = view.findViewById(R.id.item_root);
                // Only the root layout listens for taps, so onClick handles just that id.
                root.setOnClickListener(this);
            }

            /**
             * In select mode a tap toggles selection and redraws the whole list so the checkbox
             * updates; otherwise it goes to handleStatusClick.
             */
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.item_root) {
                    if (isSelectMode()) {
                        toggleSelect(task);
                        notifyDataSetChanged();
                    } else {
                        handleStatusClick(context, task);
                    }
                }
            }

            /**
             * Shows progress and a "downloaded/total" text, and then for most statuses replaces
             * that text with a state label.
             */
            public void bindProgress(DownloadTask task) {
                this.task = task;
                progress = (int) task.progress;
                progressBar.setProgress(progress);
                long max = Math.max(0, task.totalSize);
                // Clamps the downloaded size to the range 0 to total; for example, 1500 downloaded
                // of 1000 shows 1000, and a negative total counts as 0.
                long size = Math.min(Math.max(0, task.getDownloadedSize()), max);
                progress = (int) task.progress;
                String speed = StringUtils.byte2XB(task.lastUpdateTime) + "/s";
                String sizeStr = StringUtils.byte2XB(size);
                String total = StringUtils.byte2XB(max);
                String info = sizeStr + "/" + total;
                sizeView.setText(StringUtils.maskNull(info));
                progressBar.setProgress(progress);
                // STARTING and DEFAULT show the waiting label, FINISHED shows only the total, and
                // the waiting and paused states show the stop label; DOWNLOADING and other
                // statuses keep the size text.
                switch (task.status) {
                    case STARTING:
                    case DEFAULT:
                        sizeView.setText(R.string.kg_down_state_waiting);
                        break;
                    case FINISHED:
                        sizeView.setText(total);
                        break;
                    case WAITING:
                    case PAUSING:
                        sizeView.setText(R.string.kg_down_state_stop);
                        break;
                    case PAUSING_NO_NETWORK:
                    case PAUSING_NO_WIFI:
                    case PAUSING_SDFULL:
                    case PAUSING_SDREMOVE:
                        sizeView.setText(R.string.kg_down_state_stop);
                        break;
                    default:
                        break;
                }
            }

            /**
             * Fills every text field and the checkbox for the row, loads the image only when
             * versionName is not empty, then calls bindProgress for the progress bar and size
             * text.
             */
            public void bindTask(DownloadTask task, List<DownloadTask> selected, boolean selectMode) {
                this.task = task;
                checkBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
                // The check state is recomputed on each bind, so a recycled row does not keep an
                // old row's check mark.
                checkBox.setChecked(selected.contains(task));
                title.setText(StringUtils.maskNull(task.getFileName()));
                channel.setText(task.downloadUrl);
                duration.setText(StringUtils.maskNull(task.category));
                watchCount.setText(String.format("%s次观看", StringUtils.formatNum(task.appId, false)));
                if (!TextUtils.isEmpty(task.versionName)) {
                    ImageLoader2.getInstance().display(context, image, task.versionName, ImageOptions.getRoundedOptions(context));
                }
                bindProgress(task);
            }

            /**
             * A running task is paused. A waiting, paused or failed task is removed through the
             * service once the network and storage checks pass. The returned string is not used by
             * onClick.
             */
            private String handleStatusClick(Context context, DownloadTask task) {
                DownloadStatus status = task.status;
                if (status == null) {
                    DebugLog.e(TAG3," clickStateImg STATUS NULL ERROR");
                    return "0 B/s";
                }
                // A null status returns early above, because switching on null would throw.
                switch (status) {
                    case STARTING:
                    case DOWNLOADING:
                    case DEFAULT:
                        if (downloadManager != null) {
                            downloadManager.pauseTask(task);
                        }
                        break;
                    case WAITING:
                    case PAUSING:
                    case PAUSING_NO_NETWORK:
                    case PAUSING_NO_WIFI:
                    case PAUSING_SDFULL:
                    case PAUSING_SDREMOVE:
                    case FAILED:
                        // The network is checked before storage: with no network only the network
                        // toast is shown, and the storage check runs only when a network exists.
                        final NetWorkTypeUtils.NetworkStatus netStatus = NetWorkTypeUtils.getNetworkStatus(context);
                        final boolean onlyWifiDown = DownloadSpTools.getInstance().getBoolean(
                                "setting_only_download_in_wifi",
                                false);
                        if (NetWorkTypeUtils.NetworkStatus.OFF == netStatus) {
                            Toast.makeText(context, R.string.kg_down_net_error_tips, Toast.LENGTH_SHORT).show();
                            return "0 B/s";
                        } else if (StorageUtil.isSDFull(AppContext.getContext())) {
                            Toast.makeText(context, R.string.kg_down_sdcard_is_full_error_tips, Toast.LENGTH_SHORT).show();
                            return "0 B/s";
                        } else {
                            // On Wi-Fi the task goes straight to removeTask below. Off Wi-Fi, the
                            // dialog is shown when Wi-Fi-only downloading is on or the service
                            // reports background download; otherwise the task also goes straight
                            // to removeTask.
                            if (NetWorkTypeUtils.NetworkStatus.WIFI == netStatus) {
                            } else if(onlyWifiDown || (!onlyWifiDown && downloadManager != null && downloadManager.isBackgroundDownload())) {
                                // Auto install is turned off before asking. The dialog casts the
                                // context to Activity, so the adapter must be built with an
                                // Activity context, and only the confirm button calls removeTask.
                                downloadManager.setAutoInstall(false);
                                DialogUtils.showConfirmDialog((Activity) context, context.getResources().getString(R.string.kg_down_mobile_net_download_tips),
                                        context.getResources().getString(R.string.kg_down_yes),
                                        context.getResources().getString(R.string.kg_down_no),
                                        (dialog, which) -> {
                                            if (downloadManager != null) {
                                                downloadManager.removeTask(task);
                                            }
                                        }, null, null, null);
                                return "0 B/s";
                            }
                            // Reached on Wi-Fi, or off Wi-Fi when no confirmation is needed.
                            if (downloadManager != null) {
                                downloadManager.removeTask(task);
                            }
                        }
                        break;
                    default:
                        break;
                }
                return "0 B/s";
            }

        }
    }


}
