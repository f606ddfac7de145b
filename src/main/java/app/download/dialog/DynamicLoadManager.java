/*
 * Decides from server JSON config whether each downloadable component (player libraries, sdt
 * libraries, plugins, theme, ad SDK, web resources) needs a newer version, and queues the matching
 * DownloadItem with DownloadManager2. It also installs and reloads a player library at startup.
 * Version bookkeeping is shared through DownloadMetaManager: checkAndDownload compares the server
 * version with getNewestFolderVersion, and the install tasks record new folders and versions
 * there, so getStoredVersion and getStoredTheme read back what installs wrote. Each public update
 * method fixes a category string and passes it to checkAndDownload. A debug switch makes both
 * loadPlayerSo and the config check use locally supplied libraries instead of server config.
 */
package app.download.dialog;

import android.text.TextUtils;

import org.json.JSONObject;

import app.AppContext;
import util.DebugLog2;
import app.prefs3.ConfigManager;

import debugconfig.DebugConfig;
import debugconfig.SoLoadManager;

import download2.DownloadItem;

import network.check.NetworkChecker;

import player.AppEnvironment;

import prefetch.PrefetchManager;

public class DynamicLoadManager {
    /**
     * Holds the shared instance, created eagerly when the holder class is initialised; setInstance
     * replaces it with any instance, including null.
     */
    public static class InstanceHolder {
        public static DynamicLoadManager instance = new DynamicLoadManager();
        public static DynamicLoadManager getInstance() {
            return instance;
        }

        public static DynamicLoadManager setInstance(DynamicLoadManager instance) {
            InstanceHolder.instance = instance;
            return InstanceHolder.instance;
        }
    }

    /**
     * The instance is created eagerly, so the locked branch only runs after setInstance(null) has
     * cleared it; the second check inside the lock stops two threads from both creating one in
     * that case.
     */
    public static DynamicLoadManager getInstance() {
        if (InstanceHolder.getInstance() == null) {
            synchronized (DynamicLoadManager.class) {
                if (InstanceHolder.getInstance() == null) {
                    InstanceHolder.setInstance(new DynamicLoadManager());
                }
            }
        }
        return InstanceHolder.getInstance();
    }

    public DynamicLoadManager() {
    }


    /**
     * Installs and reloads one player library, then loads the sdt libraries. In a debug build with
     * debug_local_play_so set, the library comes from the SoLoadManager path for ijk or ffmpeg,
     * chosen by debug_use_ijk; otherwise ijk is installed from the app context. After a successful
     * install a fixed version is marked in PrefetchManager before the reload, which
     * getInstalledVersion later reads back.
     */
    public void loadPlayerSo() {
        if (DebugConfig.isDebug()
                && ConfigManager.getInstance().getBoolean("debug_local_play_so", false)) {
            if (ConfigManager.getInstance().getBoolean("debug_use_ijk", false)) {
                String path = SoLoadManager.getInstance().getIjkPath();
                boolean isLoaded = AppEnvironment.getSoManager().install(path, "ijk");
                if (isLoaded) {
                    PrefetchManager.getInstance().markPrefetched(20180830, "ijk");
                    AppEnvironment.getSoManager().reload(AppContext.getContext());
                }
            } else {
                String path = SoLoadManager.getInstance().getFfmpegPath();
                boolean isLoaded = AppEnvironment.getSoManager().install(path, "ffmpeg");
                if (isLoaded) {
                    PrefetchManager.getInstance().markPrefetched(20180830, "ffmpeg");
                    AppEnvironment.getSoManager().reload(AppContext.getContext());
                }
            }

        } else {
            boolean isLoaded = AppEnvironment.getSoManager().install(AppContext.getContext(), "ijk");
            if (isLoaded) {
                PrefetchManager.getInstance().markPrefetched(20200511, "ijk");
                AppEnvironment.getSoManager().reload(AppContext.getContext());
            }
        }
        // Runs whether or not a player library installed; the folder is whatever
        // PlayerSoTask.install last recorded as newest for sdt.
        String sdtPath = DownloadMetaManager.getInstance().getNewestFolder("sdt");
        NetworkChecker.getInstance().loadLibraries(sdtPath);
    }


    public String getStoredTheme() {
        return DownloadMetaManager.getInstance().getNewestFolder("theme");
    }

    public String getStoredAdSdk() {
        return DownloadMetaManager.getInstance().getNewestFolder("BBAdSdk");
    }

    /**
     * Prefers the version PrefetchManager holds for play or ijk. Any other category gets 0 from
     * getInstalledVersion and falls through to the stored folder version. Example: for sdt the
     * newest recorded sdt folder version is returned.
     */
    public int getSoVersion(String category) {
        int installedVersion = getInstalledVersion(category);
        if (installedVersion <= 0) {
            return getStoredVersion(category);
        }
        return installedVersion;
    }

    public int getStoredVersion(String category) {
        return DownloadMetaManager.getInstance().getNewestFolderVersion(category);
    }


    /** 播放用的 ijk so */
    public boolean updateIjkSoConfig(JSONObject object) {
        return checkAndDownload(object, "ijk", false);
    }

    /** 播放用的 arm32 so (ffmpeg 播放内核，类别 play) */
    public boolean updateArm32SoConfig(JSONObject object) {
        return checkAndDownload(object, "play", false);
    }

    public boolean shouldUpdateSdt(JSONObject object) {
        return checkAndDownload(object, "sdt", false);
    }

    /**
     * The only wrapper that lets the caller choose immediately, which makes checkAndDownload call
     * addAndStart instead of add2.
     */
    public boolean shouldUpdateTrade(JSONObject object, boolean immediately) {
        return checkAndDownload(object, "BBTrade", immediately);
    }

    public boolean shouldUpdateTheme(JSONObject object) {
        return checkAndDownload(object, "theme", false);
    }


    public boolean shouldUpdateAliYunCeng(JSONObject object) {
        return checkAndDownload(object, "aliYunCeng", false);
    }

    public boolean shouldUpdateWebResources(JSONObject object) {
        return checkAndDownload(object, "BBWebResources", false);
    }

    public boolean shouldUpdateAdSdk(JSONObject object) {
        return checkAndDownload(object, "BBAdSdk", false);
    }

    /**
     * Returns true only when DownloadManager2 accepted an item through add2 or addAndStart. It
     * returns false for a null config, a non-positive version, an empty url, a version not newer
     * than the stored one, a category switched off, or a category with no branch below.
     */
    private boolean checkAndDownload(JSONObject object, String category, boolean immediately) {
        // In debug local-library mode, server config for ijk and play is ignored entirely: nothing
        // is stored, switched or downloaded for them.
        if (DebugConfig.isDebug()
                && ConfigManager.getInstance().getBoolean("debug_local_play_so", false)) {
            if (TextUtils.equals(category, "ijk")
                    || TextUtils.equals(category, "play")) {
                if (DebugLog2.isEnabled()) {
                    DebugLog2.logDebug("DynamicLoadManager", category + " debug mode,so we ignore server config,use local so");
                }
                return false;
            }
        }
        boolean startDownload = false;
        if (object != null) {
            // When the keys are missing, version is -1 and url is empty. Both fail the check below
            // unless a category-specific key replaces them.
            int version = object.optInt("version", -1);
            String url = object.optString("url");

            boolean downloadable = true;

            // theme and ijk write their switch into ConfigManager before the version check, so the
            // flag follows every config that arrives, even one that downloads nothing.
            if (TextUtils.equals(category, "theme")) {
                int isOpen = object.optInt("isOpen", 0);
                ConfigManager.getInstance().putBoolean("kg_theme_resources_open", isOpen == 1);
                downloadable = isOpen == 1;
            } else if (TextUtils.equals(category, "ijk")) {
                int open = object.optInt("open", 0);
                // In debug builds with debug_use_ijk set, the switch is forced on before it is
                // stored.
                if (DebugConfig.isDebug()
                        && ConfigManager.getInstance().getBoolean("debug_use_ijk", false)) {
                    open = 1;
                }
                ConfigManager.getInstance().putBoolean("mediaPlayer_soType_ijk", open == 1);
                downloadable = open == 1;
            } else if (TextUtils.equals(category, "play")) {
                // play downloads only when ijk is not the selected player. The flag comes from the
                // last ijk config processed, so calling updateIjkSoConfig before
                // updateArm32SoConfig decides which of the two may download.
                downloadable = !ConfigManager.getInstance().getBoolean("mediaPlayer_soType_ijk", false);
            }


            String md5 = "";
            // These two categories read different keys: BBWebResources uses down_url, ver and md5;
            // BBAdSdk uses url_336 and version_336. A missing ver or version_336 becomes 0 through
            // optInt and then fails the version check.
            if (TextUtils.equals(category, "BBWebResources")) {
                md5 = object.optString("md5");
                url = object.optString("down_url");
                version = object.optInt("ver");
            } else if (TextUtils.equals(category, "BBAdSdk")) {
                url = object.optString("url_336");
                version = object.optInt("version_336");
            }

            if (DebugLog2.isEnabled()) {
                DebugLog2.log("DynamicLoadManager", category + " canDownload = " + downloadable + "; " + object);
            }

            // Example: server version 12 against a stored newest version of 10 passes, while a
            // stored 12 does not. The raw config is saved even when downloadable is false.
            if (version > 0
                    && !TextUtils.isEmpty(url)
                    && (DownloadMetaManager.getInstance().getNewestFolderVersion(category) < version)) {
                DownloadMetaManager.getInstance().setConfig(category, object.toString());

                // Each category gets the item type its install task expects; a category outside
                // these lists leaves startDownload false.
                if (downloadable) {
                    if (TextUtils.equals(category, "play")
                            || TextUtils.equals(category, "sdt")
                            || TextUtils.equals(category, "ijk")) {
                        DownloadItem soItem = DownloadItemFactory.createSoItem(category, url, version);
                        startDownload = immediately ? DownloadManager2.getInstance().addAndStart(soItem) : DownloadManager2.getInstance().add2(soItem);
                    } else if (TextUtils.equals(category, "aliYunCeng")
                            || TextUtils.equals(category, "BBTrade")) {
                        DownloadItem pluginItem = DownloadItemFactory.createPluginItem(category, url, version);
                        startDownload = immediately ? DownloadManager2.getInstance().addAndStart(pluginItem) : DownloadManager2.getInstance().add2(pluginItem);
                    } else if (TextUtils.equals(category, "theme")
                            || TextUtils.equals(category, "BBAdSdk")) {
                        DownloadItem themeItem = DownloadItemFactory.createThemeItem(category, url, version);
                        startDownload = immediately ? DownloadManager2.getInstance().addAndStart(themeItem) : DownloadManager2.getInstance().add2(themeItem);
                    } else if (TextUtils.equals(category, "BBWebResources")) {
                        DownloadItem webResourcesItem = DownloadItemFactory.createItemWithSuffix(category, url, version, md5);
                        startDownload = immediately ? DownloadManager2.getInstance().addAndStart(webResourcesItem) : DownloadManager2.getInstance().add2(webResourcesItem);
                    }
                }
            }
        }
        return startDownload;
    }

    /**
     * Only play and ijk have a PrefetchManager record, kept under the library names ffmpeg and
     * ijk; play maps to ffmpeg, matching how PlayerSoTask marks it.
     */
    public int getInstalledVersion(String category) {
        if (TextUtils.equals(category, "play")) {
            return PrefetchManager.getInstance().getPrefetchedVersion("ffmpeg");
        } else if (TextUtils.equals(category, "ijk")) {
            return PrefetchManager.getInstance().getPrefetchedVersion("ijk");
        }
        return 0;
    }

    public boolean isNotUpdatable(JSONObject version) {
        return false;
    }

    public boolean isNotDownloadable(JSONObject version) {
        return false;
    }
}
