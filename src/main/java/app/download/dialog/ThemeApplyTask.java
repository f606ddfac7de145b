/*
 * Installs a downloaded theme archive. For alias theme it switches the skin to themeresources.apk
 * inside the unpacked folder, with a listener that retries once when theme mode is not active
 * after a reported success. For any alias it then records the folder in DownloadMetaManager and
 * returns 0, whatever the listener later receives.
 */
package app.download.dialog;

import android.text.TextUtils;

import com.kg.v1.skin.SkinChangeHelper;

import annotation.NonNull;
import annotation.Nullable;

import download2.DownloadListener2;

public class ThemeApplyTask extends ArchiveDownloadTask<ThemeResourceItem> {

    public ThemeApplyTask(@NonNull ThemeResourceItem item, @Nullable DownloadListener2 mLis2) {
        super(item, mLis2);
    }

    @Override
    public int install(final String upzipFolder) {
        if (TextUtils.equals(mDownloadItem.getAlias(), "theme")) {
            // upzipFolder is joined with no separator, so it is expected to end with one.
            final String themePath = upzipFolder + "themeresources.apk";
            SkinChangeHelper.getInstance().switchThemeSkinMode(new SkinChangeHelper.OnSkinChangeListener() {
                @Override
                public void onSuccess() {
                    // 未进入主题模式时重新切换
                    if (!SkinChangeHelper.getInstance().isThemetMode()) {
                        SkinChangeHelper.getInstance().switchThemeSkinMode(null, themePath);
                    }
                }

                @Override
                public void onError() {

                }
            }, themePath);
        }
        // Same bookkeeping order as the other tasks: the previous newest folder becomes the old
        // one before the new version and folder are stored.
        String oldLoadFolder = DownloadMetaManager.getInstance().getNewestFolder(mDownloadItem.getAlias());
        DownloadMetaManager.getInstance().setOldFolder(mDownloadItem.getAlias(), oldLoadFolder);
        DownloadMetaManager.getInstance().setNewestFolderVersion(mDownloadItem.getAlias(), mDownloadItem.getVersionCode());
        DownloadMetaManager.getInstance().setNewestFolder(mDownloadItem.getAlias(), upzipFolder);
        return 0;
    }
}
