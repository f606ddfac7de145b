/*
 * Shared logic for a download list page. It inflates the layout once and wires the title bar,
 * list, edit area, select-all and delete, the DCIM sync tip and the storage bar; subclasses supply
 * the title, deletion, subscription entry, tip visibility and edit-mode handling.
 * DownloadStatusListener turns download callbacks into messages for mWorkerHandler while the
 * fragment is added. Edit mode has no flag of its own: the layout height of editorExecuteArea is
 * the state, with 0 meaning not editing. onResume registers the listener, and onStop passes the
 * same title-based tag back to the download manager.
 */
package app.download;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.ClientShowFragment;
import app.common.DownloadUtils;
import app.download.component.DownloadManager2;
import app.download.component.DownloadNotifier;
import app.download.component.DownloadTask;
import app.download2.DownloadSpTools;
import app.AppContext;
import app.view.ClickListener;
import app.mine.MineNavigator;
import app.prefs3.AppContextProvider;
import service.ServiceLocator;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import com.lanveto.player.R;
import com.kg.v1.skin.SkinChangeHelper;

import annotation.NonNull;
import annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.lab.cache.StorageUtil;
import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

public abstract class DownloadBaseFragment extends ClientShowFragment {
    public static final String TAG = "BaseFragment";

    /**
     * Kept across view re-creation: onCreateView inflates only when this is null, so onViewCreated
     * may run again on the same views.
     */
    public View rootView;

    public View homeView;

    public View tipLayout;

    public TextView openTipText;

    public ImageView closeTipImage;

    public ProgressBar progressBar;

    public TextView storageText;

    public TextView deleteText;

    public TextView chooseAllText;

    public ImageView moreImage;
    public TextView moreText;

    public View totalView;

    public ListView listView;

    public View editorExecuteArea;
    /**
     * The full height of the edit area, measured at its first layout in onViewCreated. It is 0
     * until then, so an expansion requested earlier animates to 0.
     */
    public int expandedHeight;

    public View emptyView;
    /**
     * 是否处于全选状态
     */
    public boolean allChosen = false;

    /**
     * A new instance replaces this in each onCreateView. The class does not override equals, so
     * the check in registerDownloadHandler matches only this exact instance.
     */
    public DownloadStatusListener downloadListener;

    /**
     * Holds the fragment through a WeakReference so that the download manager's registration does
     * not keep the fragment alive; callbacks arriving after it is collected are ignored.
     */
    public static class DownloadStatusListener implements DownloadNotifier {
        public WeakReference<DownloadBaseFragment> fragmentRef;
        public DownloadStatusListener(DownloadBaseFragment currentFragment) {
            fragmentRef = new WeakReference<>(currentFragment);
        }

        @Override
        public void onTaskProgress(DownloadTask downloadTask, int state) {
            DownloadBaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.notifyDownloadStatusChangedImpl(downloadTask, state);
            }
        }

        @Override
        public void onStatusChanged(int state) {
            DownloadBaseFragment fragment = fragmentRef.get();
            if (fragment != null) {
                // A status change carries no task, so the handler receives a message whose obj is
                // null.
                fragment.notifyDownloadStatusChangedImpl(null, state);
            }
        }
    }

    /**
     * Forwards a callback as a message, with what set to the state and obj to the task, for
     * mWorkerHandler to process; the callback is dropped when that handler is null or the fragment
     * is not added.
     */
    private void notifyDownloadStatusChangedImpl(DownloadTask mediaObject, int state) {
        if (mWorkerHandler != null && isAdded()) {
            Message msg = new Message();
            msg.obj = mediaObject;
            msg.what = state;
            mWorkerHandler.sendMessage(msg);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent and then reused, so a fragment whose view is destroyed and
        // rebuilt keeps the same view tree.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_down_fragment, null);
        }

        downloadListener = new DownloadStatusListener(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the skin attributes bound to rootView, which itself stays in the field for
        // reuse.
        SkinManager.with(rootView).cleanAttrs(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 101 is the request code sent with the storage permission request in clickListener. A
            // grant toggles the sync switch just as the tap would have; anything else shows a
            // toast.
            case 101:
                if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    syncDcimSwitch();
                } else {
                    PromptHolder.getInstance().showToast(AppContextProvider.getAppContext(), "无法获取权限");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        StatisticsReporter.getInstance().reportPageShow(2);

        DebugLog.e(TAG, " onResume : ");
        // downloadPageActive is true only between onResume and onStop.
        AppContext.downloadPageActive = true;

        registerDownloadHandler();

        // Without write permission, the stored sync switch is reset to off on every resume, so the
        // saved state cannot stay on after the permission is withdrawn.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            DownloadSpTools.getInstance().putBoolean("kg_download_dcim_switch", false);
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        DebugLog.e(TAG, " onStop : ");

        AppContext.downloadPageActive = false;

        unregisterDownloadHandler();

    }

    /**
     * 注册下载通知
     *
     */
    public void registerDownloadHandler() {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        // The tag is the decimal text of the int from getTitle, so subclasses with different
        // titles use separate notifier slots.
        String tag = String.valueOf(getTitle());
        if (downloadManager != null && downloadListener != null) {
            // If this listener is already registered under the tag, the method returns early, so
            // neither the registration nor message 4614 repeats on every resume.
            if (downloadListener.equals(downloadManager.getNotifierFor(tag))) {
                return;
            }
            downloadManager.registerNotifier(tag, downloadListener);
            // Sent once per new registration, to the same worker handler that receives the
            // progress messages.
            mWorkerHandler.sendEmptyMessage(4614);
        }
    }

    /**
     * 取消注册下载通知
     *
     */
    public void unregisterDownloadHandler() {
        DownloadManager2 downloadManager = (DownloadManager2) ServiceLocator.getInstance().getService("component.bobo.download");
        String tag = String.valueOf(getTitle());
        if (downloadManager != null) {
            downloadManager.startTaskById(tag);
        }
    }

    /**
     * The text shows the space taken by the given downloads next to the free space. The progress
     * bar shows how full the whole device storage is, not the downloads' share.
     */
    public void updateStorageInfo(List<DownloadTask> downloads) {
        long consumeSize = 0;
        for (DownloadTask download : downloads) {
            // Negative sizes add nothing: totals of 100, -1 and 50 bytes give 150.
            consumeSize += Math.max(0, download.totalSize);
        }
        long availableStorage = StorageUtil.getAvailableStorage(getContext());
        long totaleStorage = StorageUtil.getTotaleStorage(getContext());
        // Device-wide used space: 64 GB total with 16 GB available gives 48 GB, which feeds only
        // the progress bar.
        long usedStorage = totaleStorage - availableStorage;
        String usedStorageStr = StringUtils.byte2XB(consumeSize);
        String availableStorageStr = StringUtils.byte2XB(availableStorage);

        // getString needs the fragment attached, so this check comes before any resource or view
        // access; the storage queries above run regardless.
        if (!isAdded()) {
            return;
        }
        String storageStr = getString(R.string.kg_down_cache_size,
                StringUtils.maskNull(usedStorageStr),
                StringUtils.maskNull(availableStorageStr));
        storageText.setText(storageStr);

        progressBar.setProgress(DownloadUtils.getPercent(usedStorage, totaleStorage));

    }

    /**
     * One listener serves every clickable view set up in onViewCreated and branches on the view
     * id.
     */
    public ClickListener clickListener = new ClickListener() {
        @Override
        public void handleClick(View v) {
            if (v.getId() == R.id.title_back_img) {
                // A non-zero edit-area height means edit mode, so back leaves edit mode and resets
                // the select-all state and labels instead of leaving the page.
                if (getVisibleHeight() != 0) {
                    allChosen = false;
                    setEditorExpanded(false, false);
                    chooseAllText.setText(R.string.choice_all);
                    moreText.setText("编辑");
                } else {
                    getActivity().onBackPressed();
                }
            } else if (v.getId() == R.id.title_more_tx
                    || v.getId() == R.id.title_more_txt) {
                // getFromSource returns 0 here, so only a subclass that returns 100 gets this
                // click reported.
                boolean dcimEntry = (getFromSource() == 100);
                if (dcimEntry) {
                    StatisticsReporter.getInstance().reportNativePagesClick(2, 2);
                }
                // The 8dp header added in onViewCreated counts in the adapter, so a count of 1
                // means the list holds no downloads.
                if (listView.getAdapter() == null || listView.getAdapter().getCount() <= 1) {
                    PromptHolder.getInstance().showToast(getContext(), "暂无可编辑数据！");
                    return;
                }

                // Toggles edit mode: cancel collapses the area, while edit clears any earlier
                // select-all and expands it.
                if (getVisibleHeight() != 0) {
                    moreText.setText("编辑");

                    setEditorExpanded(false, false);

                } else {
                    moreText.setText("取消");
                    allChosen = false;
                    setEditorExpanded(true, false);
                    chooseAllText.setText(R.string.choice_all);
                }

            } else if (v.getId() == R.id.choice_all_tx) {
                boolean dcimEntry = (getFromSource() == 100);
                if (dcimEntry) {
                    StatisticsReporter.getInstance().reportNativePagesClick(2, 3);
                }

                // Select-all keeps the area expanded and passes the new choice to setEditMode as
                // its second argument, so the subclass can mark or clear every item.
                allChosen = !allChosen;
                chooseAllText.setText(allChosen ? R.string.choice_none
                        : R.string.choice_all);
                chooseAllText.setCompoundDrawablesWithIntrinsicBounds(allChosen ? R.mipmap.c_choice_choice : R.mipmap.c_choice_nochoice, 0, 0, 0);
                setEditorExpanded(true, allChosen);
            } else if (v.getId() == R.id.delete_tx) {
                // Only a true result from the subclass closes edit mode and restores the
                // select-all label and the unchecked icon.
                boolean delteResult = confirmDelete();

                if (delteResult) {
                    allChosen = true;
                    chooseAllText.setText(R.string.choice_all);
                    chooseAllText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.c_choice_nochoice, 0, 0, 0);
                    setEditorExpanded(false, false);
                }
            } else if (v.getId() == R.id.download_subscribe_more || v.getId() == R.id.main_download_total) {
                openDownloadSubscribe();
            } else if (v.getId() == R.id.editor_buttom_tip_open_tx) {
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The answer arrives in onRequestPermissionsResult with this same code, 101.
                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                } else {
                    syncDcimSwitch();
                }
            } else if (v.getId() == R.id.editor_buttom_tip_close_img) {
                // The animation only moves the drawing; its end listener is what hides the view.
                TranslateAnimation hideAnimation = createHideAnimation();
                tipLayout.startAnimation(hideAnimation);
            } else if (v.getId() == R.id.to_home) {
                MineNavigator.openHomepage(getActivity(), getFromSource());
            }
        }
    };

    /**
     * Flips the stored switch and updates the tip button, whose text names the action it will take
     * next: 不同步 while syncing is on, 同步 while it is off.
     */
    private void syncDcimSwitch() {
        boolean currentSynced = DownloadSpTools.getInstance().getBoolean("kg_download_dcim_switch", false);

        boolean newValue = !currentSynced;
        openTipText.setText(newValue ? "不同步" : "同步");
        openTipText.setSelected(newValue);
        DownloadSpTools.getInstance().putBoolean("kg_download_dcim_switch", newValue);
    }

    /**
     * 底部提示栏的下滑隐藏动画
     */
    public TranslateAnimation createHideAnimation() {
        // Moves from no offset to a downward offset equal to the view's own height, so the bar
        // slides fully out of its place in 250ms.
        TranslateAnimation hideAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1
        );
        hideAnimation.setDuration(250);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }


            @Override
            public void onAnimationEnd(Animation animation) {
                // A view animation does not move the view itself, so without GONE the bar would
                // reappear at its old place when the animation ends.
                tipLayout.setVisibility(View.GONE);
            }
        });
        return hideAnimation;
    }

    /**
     * The subclass is told the new mode first and the height animation follows, so
     * getVisibleHeight still returns the old height right after this call.
     */
    public void setEditorExpanded(boolean expended, boolean dispatch) {
        setEditMode(expended, dispatch);
        int destHeight = expended ? expandedHeight : 0;
        smoothScrollEditorExecuteArea(destHeight);
    }

    public int getVisibleHeight() {
        if (editorExecuteArea == null) {
            return 0;
        }
        // The layout height doubles as the edit state; negative values such as MATCH_PARENT (-1)
        // or WRAP_CONTENT (-2) count as 0.
        int destHeight = editorExecuteArea.getLayoutParams().height;
        destHeight = destHeight >= 0 ? destHeight : 0;
        return destHeight;
    }

    private void smoothScrollEditorExecuteArea(int destHeight) {
        // Above Honeycomb the height animates over 100ms from its current value; older versions
        // jump straight to the target.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator smoothHeightAnimator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
            smoothHeightAnimator.setDuration(100).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Updates stop once the fragment is detached, so the animation does not keep
                    // resizing a view that has left its activity.
                    if (isAdded() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        int height = (Integer) animation.getAnimatedValue();
                        setVisibleHeight(height);
                    }
                }
            });
            smoothHeightAnimator.start();
        } else {
            setVisibleHeight(destHeight);
        }
    }

    public void setVisibleHeight(int destHeight) {
        // Negative heights are clamped to 0, and writing the params back is what requests the
        // relayout. editorExecuteArea must already be found, so this only works after
        // onViewCreated.
        destHeight = destHeight >= 0 ? destHeight : 0;
        ViewGroup.LayoutParams layoutParams = editorExecuteArea.getLayoutParams();
        layoutParams.height = destHeight;
        editorExecuteArea.setLayoutParams(layoutParams);
    }

    public void setTotalVisibility(int visibility){
        totalView.setVisibility(visibility);
    }


    /**
     * A string resource id, used both as the page title and as the download notifier tag.
     */
    public abstract int getTitle();

    public int getFromSource() {
        return 0;
    }

    /**
     * Must be one of the View visibility constants; it is applied to the tip bar in onViewCreated.
     */
    public abstract int getTipVisibility();

    public abstract void openDownloadSubscribe();

    /**
     * Returns true when items were deleted; clickListener then leaves edit mode.
     */
    public abstract boolean confirmDelete();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) rootView.findViewById(R.id.kg_down_list_view);
        // 列表顶部留出 8dp 的空白头部
        View topView = new View(getContext());
        // A width of -1 is MATCH_PARENT; the header height is 8dp converted to pixels.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(-1, UIUtils.dipToPx(getContext(), 8));
        topView.setLayoutParams(layoutParams);
        // Because rootView can be reused, this count check stops a second header from being added
        // when the view is created again.
        if (listView.getHeaderViewsCount() == 0) {
            listView.addHeaderView(topView, null, true);
        }

        TextView titleText = (TextView) rootView.findViewById(R.id.title);
        titleText.setText(getTitle());

        View backImg = rootView.findViewById(R.id.title_back_img);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(clickListener);

        moreImage = (ImageView) rootView.findViewById(R.id.title_more_tx);
        moreText = (TextView) rootView.findViewById(R.id.title_more_txt);
        moreText.setTextSize(14);
        moreText.setText("编辑");
        // The skinned icon is set even though moreImage is hidden below; the text button is the
        // visible edit control.
        SkinManager.with(moreImage)
                .setViewAttrs("src", R.mipmap.kg_mine_del_dmodel)
                .applySkin(false);
        moreImage.setOnClickListener(clickListener);
        moreText.setOnClickListener(clickListener);

        moreImage.setVisibility(View.GONE);
        moreText.setVisibility(View.VISIBLE);

        editorExecuteArea = rootView.findViewById(R.id.editor_execute_area);
        // Runs once, after the first layout. It records the full measured height and removes
        // itself so later layouts do not overwrite that height. It then collapses the area to 0,
        // so the page opens outside edit mode.
        editorExecuteArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                expandedHeight = editorExecuteArea.getMeasuredHeight();
                editorExecuteArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setVisibleHeight(0);
            }
        });

        chooseAllText = (TextView) rootView.findViewById(R.id.choice_all_tx);
        chooseAllText.setOnClickListener(clickListener);

        deleteText = (TextView) rootView.findViewById(R.id.delete_tx);
        deleteText.setOnClickListener(clickListener);

        storageText = (TextView) rootView.findViewById(R.id.storage_tx);

        progressBar = (ProgressBar) rootView.findViewById(R.id.download_progress_bar);

        emptyView = rootView.findViewById(R.id.download_empty_view);

        homeView = rootView.findViewById(R.id.to_home);
        boolean normalMode = SkinChangeHelper.getInstance().isDefaultMode();
        // The empty view is drawn at half opacity unless the default skin is active.
        emptyView.setAlpha(normalMode ? 1.0f : 0.5f);

        tipLayout = rootView.findViewById(R.id.editor_buttom_tip_ly);
        tipLayout.setVisibility(getTipVisibility());

        openTipText = (TextView) rootView.findViewById(R.id.editor_buttom_tip_open_tx);
        closeTipImage = (ImageView) rootView.findViewById(R.id.editor_buttom_tip_close_img);

        openTipText.setOnClickListener(clickListener);
        closeTipImage.setOnClickListener(clickListener);

        totalView = rootView.findViewById(R.id.main_download_total);
        View moreView = rootView.findViewById(R.id.download_subscribe_more);
        moreView.setOnClickListener(clickListener);
        totalView.setOnClickListener(clickListener);

        homeView.setOnClickListener(clickListener);

        // Shows the stored sync state at start-up, using the same text rule as syncDcimSwitch.
        boolean synced = DownloadSpTools.getInstance().getBoolean("kg_download_dcim_switch", false);

        openTipText.setText(synced ? "不同步" : "同步");
        openTipText.setSelected(synced);

    }

    /**
     * Called by setEditorExpanded before the height changes; the second argument is true only when
     * select-all has turned every item on.
     */
    public abstract void setEditMode(boolean isEditMode, boolean allChoiced);

    /**
     * Sets the edit or cancel label from the current edit-area height; while an expand or collapse
     * animation runs, that height still reflects the old state.
     */
    public void refreshEditText() {
        if (getVisibleHeight() == 0) {
            moreText.setText("编辑");
        } else {
            moreText.setText("取消");
        }
    }

    @Override
    public boolean onBackPressed() {
        if (getVisibleHeight() != 0) {
            moreText.setText("编辑");
            setEditorExpanded(false, false);
            return true;
        }
        return false;
    }
}
