/*
 * Shows a small centred dialog with a circular progress view while one media item downloads as an
 * mp4. startDownload turns the item into a download task, stores its file name in videoId and
 * passes a built MediaDownloadItem to the DownloadManager2 singleton. The dialog registers as a
 * listener in onViewCreated and unregisters in onDestroyView, so it gets callbacks only while its
 * view exists. Each callback compares the item's key with videoId and ignores other downloads.
 * Companion.checkDownloaded builds the same item to test whether the saved file already exists.
 */
package app.download.dialog;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;

import app.AppContext;
import app.share2.ShareHelper;
import app.toast.PromptHolder;

import com.pelteno.view.CircleNumberProgress;

import app.download.component.DownloadTask;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.UIUtils;

public final class MediaDownloadDialog extends android.support.v4.app.DialogFragment implements download2.DownloadListener2, android.view.View.OnClickListener {
    /**
     * Key of the download this dialog follows. startDownload sets it to the task's file name,
     * which is also the key given to the item builder.
     */
    public java.lang.String videoId;
    /**
     * Map from view id to the found view. It is created on first lookup and emptied in
     * onDestroyView, so views from an old layout are not returned.
     */
    public java.util.HashMap viewCache;
    public static final app.download.dialog.MediaDownloadDialog.Companion Companion = new app.download.dialog.MediaDownloadDialog.Companion();
    
    @java.lang.Override()
    public void onCancel(download2.DownloadItem item) {
    }
    
    @java.lang.Override()
    public void onStart(download2.DownloadItem item) {
    }
    
    @java.lang.Override()
    public void onWaiting(download2.DownloadItem item) {
    }
    
    @java.lang.Override()
    public void onProgress(download2.DownloadItem item, long alreadyDown, long totalSize) {
        if (TextUtils.equals(item.getKey(), videoId)) {
            CircleNumberProgress view = (CircleNumberProgress) _$_findCachedViewById(R.id.roundProgressBar);
            // The multiply happens in float, for example 25 of 200 bytes gives 25 * 100.0 / 200 =
            // 12.5, which the cast truncates to 12.
            view.setCurrentProgress((int) (alreadyDown * 100.0F / totalSize));
        }
    }
    
    @java.lang.Override()
    public void onError(download2.DownloadItem item, int p1) {
        if (TextUtils.equals(item.getKey(), videoId)) {
            TextView view = (TextView) _$_findCachedViewById(R.id.tvShowText);
            // Shows a fixed message with the error code in parentheses, and the dialog stays open.
            view.setText("\u4e0b\u8f7d\u5931\u8d25(" + p1 + ")");
        }
    }
    
    @java.lang.Override()
    public void onFinish(download2.DownloadItem item) {
        if (TextUtils.equals(item.getKey(), videoId)) {
            // dismissAllowingStateLoss lets the dialog close even after the host has saved its
            // state.
            PromptHolder.getInstance().show(getContext(), "\u5df2\u7ecf\u4fdd\u5b58\u5230\u76f8\u518c");
            dismissAllowingStateLoss();
        }
    }
    
    /**
     * Does nothing for a null item or when the converted task has no url. Progress that arrives
     * before onViewCreated registers the listener is not shown.
     */
    public final void startDownload(com.mirovex.v3.model.media.BbMediaItem bbMediaItem) {
        if (bbMediaItem == null) {
            return;
        }
        DownloadTask info = ShareHelper.toDownloadInfo(bbMediaItem);
        String url = info.url;
        if (url != null) {
            String key = info.fileName;
            // The file name doubles as the download key, which the callbacks match against
            // videoId.
            videoId = key;
            MediaDownloadItem.MediaDownloadItemBuilder builder = new MediaDownloadItem.MediaDownloadItemBuilder(key);
            String id = info.fileName;
            // This builder chain matches the one in checkDownloaded, so both derive the same save
            // path for an item.
            MediaDownloadItem task = builder.withAlias(id).withUri(url).withSuffix("mp4").build();
            DownloadManager2.getInstance().addAndStart(task);
        }
    }
    
    @java.lang.Override()
    public void onClick(android.view.View p0) {
        // Any tap on the root view closes the dialog. Nothing here calls the download manager to
        // stop the download.
        dismiss();
    }
    
    @java.lang.Override()
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DownloadManager2.getInstance().addListener(this);
    }
    
    @java.lang.Override()
    public void onDestroyView() {
        super.onDestroyView();
        DownloadManager2.getInstance().removeListener(this);
        _$_clearFindViewByIdCache();
    }
    
    @java.lang.Override()
    public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(true);
        Window backgroundWindow = getDialog().getWindow();
        if (backgroundWindow != null) {
            backgroundWindow.setBackgroundDrawableResource(android.R.color.transparent);
        }
        Window gravityWindow = getDialog().getWindow();
        if (gravityWindow != null) {
            gravityWindow.setGravity(Gravity.CENTER);
        }
        Window sizeWindow = getDialog().getWindow();
        if (sizeWindow != null) {
            WindowManager.LayoutParams attributes = sizeWindow.getAttributes();
            // Fixed 172 x 150 dp window, converted to pixels for the device density.
            attributes.width = UIUtils.dp2px(AppContext.getContext(), 172);
            attributes.height = UIUtils.dp2px(AppContext.getContext(), 150);
            sizeWindow.setAttributes(attributes);
        }
        View view = inflater.inflate(R.layout.layout_round_progress_loading, container, false);
        // The click listener on the root view is what makes a tap dismiss the dialog through
        // onClick.
        view.setOnClickListener(this);
        return view;
    }
    
    public MediaDownloadDialog() {
        super();
        // The style is set in the constructor so it is in place before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Common);
    }
    
    /**
     * Looks the id up under the fragment's root once and caches the result. It returns null
     * without caching when there is no view yet. A lookup that finds nothing stores null, so that
     * id is searched again next time.
     */
    public android.view.View _$_findCachedViewById(int p0) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = (View) viewCache.get(p0);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(p0);
            viewCache.put(p0, view);
        }
        return view;
    }
    
    public void _$_clearFindViewByIdCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }
    }
    
    public static final class Companion {
        
        /**
         * Returns 0 when there is nothing to download, -1 when the file already exists and 1 otherwise.
         */
        public final int checkDownloaded(com.mirovex.v3.model.media.BbMediaItem item) {
            int result = 0;
            if (item == null) {
                return 0;
            }
            DownloadTask info = ShareHelper.toDownloadInfo(item);
            String url = info.url;
            if (url != null) {
                String key = info.fileName;
                MediaDownloadItem.MediaDownloadItemBuilder builder = new MediaDownloadItem.MediaDownloadItemBuilder(key);
                String id = info.fileName;
                // Builds an item only to ask for its save path. Nothing is added to the download
                // manager.
                String path = builder.withAlias(id).withUri(url).withSuffix("mp4").build().getSavePath();
                result = new File(path).exists() ? -1 : 1;
            }
            return result;
        }
        
        public Companion() {
            super();
        }
    }
}
