/*
 * Installs an unpacked native-library archive according to the item's alias and, on success,
 * records the new folder in DownloadMetaManager. play installs as ffmpeg and ijk as ijk through
 * the SoManager; each install is skipped when either player library is already loaded. sdt loads
 * through NetworkChecker. A failed install deletes the item's files and returns 103, and any other
 * alias returns 0. onVerified records the load order separately.
 */
package app.download.dialog;

import android.text.TextUtils;

import annotation.NonNull;
import annotation.Nullable;

import download2.DownloadListener2;

import network.check.NetworkChecker;

import player.AppEnvironment;

import prefetch.PrefetchManager;

import app.AppContext;

public class PlayerSoTask extends ArchiveDownloadTask<PlayerSoItem> {
    public PlayerSoTask(@NonNull PlayerSoItem item, @Nullable DownloadListener2 mLis2) {
        super(item, mLis2);
    }

    @Override
    public int install(String upzipFolder) {
        int ret;
        // When either player library is already loaded, the new one is not installed now but still
        // counts as success, so its folder is still recorded as the newest below.
        if (TextUtils.equals(mDownloadItem.getAlias(), "play")) {
            if (AppEnvironment.isLoaded("ffmpeg")
                    || AppEnvironment.isLoaded("ijk")) {
                ret = 0;
            } else {
                if (!AppEnvironment.getSoManager().install(upzipFolder, "ffmpeg")) {
                    mDownloadItem.deleteSelfFile();
                    ret = 103;
                } else {
                    // Marks the version before reload so DynamicLoadManager.getInstalledVersion
                    // reports it.
                    PrefetchManager.getInstance().markPrefetched(mDownloadItem.getVersionCode(), "ffmpeg");
                    AppEnvironment.getSoManager().reload(AppContext.getContext());
                    ret = 0;
                }
            }
        } else if (TextUtils.equals(mDownloadItem.getAlias(), "sdt")) {
            // An already loaded sdt library counts as success without loading the new folder;
            // otherwise success depends on loading from upzipFolder.
            if (NetworkChecker.isLibraryLoaded()
                    || NetworkChecker.getInstance().loadLibraries(upzipFolder)) {
                ret = 0;
            } else {
                mDownloadItem.deleteSelfFile();
                ret = 103;
            }
        } else if (TextUtils.equals(mDownloadItem.getAlias(), "ijk")) {
            if (AppEnvironment.isLoaded("ffmpeg")
                    || AppEnvironment.isLoaded("ijk")) {
                ret = 0;
            } else {
                if (!AppEnvironment.getSoManager().install(upzipFolder, "ijk")) {
                    mDownloadItem.deleteSelfFile();
                    ret = 103;
                } else {
                    PrefetchManager.getInstance().markPrefetched(mDownloadItem.getVersionCode(), "ijk");
                    AppEnvironment.getSoManager().reload(AppContext.getContext());
                    ret = 0;
                }
            }
        } else {
            ret = 0;
        }

        // Order matters: the current newest folder is saved as the old one before it is
        // overwritten. Example: newest <dir>/5/ and upzipFolder <dir>/6/ leave old <dir>/5/,
        // version 6 and newest <dir>/6/.
        if (ret == 0) {
            String oldLoadFolder = DownloadMetaManager.getInstance().getNewestFolder(mDownloadItem.getAlias());
            DownloadMetaManager.getInstance().setOldFolder(mDownloadItem.getAlias(), oldLoadFolder);
            DownloadMetaManager.getInstance().setNewestFolderVersion(mDownloadItem.getAlias(), mDownloadItem.getVersionCode());
            DownloadMetaManager.getInstance().setNewestFolder(mDownloadItem.getAlias(), upzipFolder);
        }
        return ret;
    }

    @Override
    public void onVerified(String upzipFolder) {
        DownloadMetaManager.getInstance().setNewestLoadOrder(mDownloadItem.getAlias(), upzipFolder);
    }
}
