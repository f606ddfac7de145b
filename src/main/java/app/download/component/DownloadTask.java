/*
 * Holds the mutable state of one download: where it is saved, its identifiers, progress and
 * status, app and ad metadata, and the video card fields. getFilePath and getFileName derive their
 * results from saveDir plus whichever file name is set, preferring fileNameOverride over
 * tempFileName. Four nested comparators sort task lists by creation time (ascending or
 * descending), by size (largest first) or by name grouped by the first character's script.
 */
package app.download.component;

import android.text.TextUtils;

import ad.model.AdBean;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.commponent.download.DownloadStatus;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.lab.utils.StringUtils;

/**
 * 下载任务
 */
public class DownloadTask {
    /** 本地文件夹 */
    public String saveDir;
    /** 文件名 */
    public String fileNameOverride;
    public String taskId;
    public String uid;
    /** 下载进度0~100 */
    public float progress = 0f;
    /** 下载总长度 */
    public long totalSize;
    public String appId;
    public String url;
    public String downloadUrl;
    /** 下载状态 */
    public DownloadStatus status = DownloadStatus.DEFAULT;
    public int errorCode;
    /** 文件名 */
    public String fileName;
    /** 广告数据json */
    public String adJson;
    /** 文件扩展名 */
    public String fileExtension;
    public String category;
    public String iconUrl;
    public String pkgName;
    /** 创建时间 */
    public long createTime;
    public int retryCount;
    /** 是否支持断点续传 */
    public boolean canResume = true;
    public String pageId;
    public String channelId;
    public String source;
    public String versionName;
    public String appName;
    public String pkgVersion;
    public int sortIndex;
    public long lastUpdateTime;
    public String md5;
    public String tempFileName;
    public int priority;
    public int maxRetry;

    // What a video or short video download carries besides the file (copied to and from its
    // download object by the video and short video controllers).
    public String title;
    public String groupId;
    public String ytVid;
    public String duration;
    public String recType;
    public String oriRecType;
    public String playNum;
    public String authName;
    /** The card the video was downloaded from, as json. */
    public String json;
    public String extraData;
    public String fromSource;
    public String localPath;
    /** A download of a video that was downloaded before (it is not shown again in the list). */
    public boolean repeated;
    public int showDown;
    public int taskType;
    public int position;
    public int mediaType;
    public int cardType;
    public int playDuration;
    public long videoDuration;
    /** Bytes saved so far, as the download object reported them. */
    public long downloadedSize;
    /** Bytes per second. */
    public long speed;

    public AdBean getAdBean() {
        // Parses adJson again on every call and returns a BbAdBean typed as AdBean; nothing is
        // cached.
        return GsonUtils.fromJson(adJson, BbAdBean.class);
    }

    /**
     * Derived from totalSize and progress, not from the downloadedSize field. Example: totalSize
     * 2000 and progress 37.5 give 750.
     */
    public long getDownloadedSize() {
        return (long) (totalSize * progress / 100f);
    }

    public String getFilePath() {
        // Name priority is fileNameOverride, then tempFileName.
        if (!TextUtils.isEmpty(fileNameOverride)) {
            return new File(saveDir, fileNameOverride).getAbsolutePath();
        } else if (!TextUtils.isEmpty(tempFileName)) {
            return new File(saveDir, tempFileName).getAbsolutePath();
        }
        // With neither name set, the directory itself is returned, not a file inside it.
        return saveDir;
    }

    public String getFileName() {
        if (!TextUtils.isEmpty(fileNameOverride)) {
            return stripSuffix(fileNameOverride);
        } else if (!TextUtils.isEmpty(tempFileName)) {
            return stripSuffix(tempFileName);
        } else {
            // This fallback returns fileName as stored, with no suffix stripped.
            return fileName;
        }
    }

    private String stripSuffix(String mame) {
        // Removes the extension only when it equals fileExtension. With fileExtension "mp4",
        // "a.mp4" becomes "a"; with "apk", it stays "a.mp4". A name without a dot is returned
        // unchanged.
        int dotIndex = mame.lastIndexOf(".");
        if (dotIndex >= 0 && dotIndex < mame.length()) {
            String extendName = mame.substring(dotIndex + 1, mame.length());
            if (TextUtils.equals(extendName, fileExtension)) {
                return mame.substring(0, dotIndex);
            }
        }
        return mame;
    }

    public static class TimeAscComparator implements Comparator<DownloadTask> {

        @Override
        public final int compare(DownloadTask a, DownloadTask b) {
            long a0 = a.createTime;
            long b0 = b.createTime;

            // Explicit comparisons avoid casting a long difference to int, which could overflow or
            // flip the sign. The result sorts older createTime first.
            if (b0 < a0) {
                return 1;
            } else if (b0 > a0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    /* 下载列表时间降序 */
    public static class TimeDescComparator implements Comparator<DownloadTask> {

        @Override
        public final int compare(DownloadTask a, DownloadTask b) {
            long a0 = a.createTime;
            long b0 = b.createTime;

            // The branches are mirrored from TimeAscComparator, so newer tasks come first.
            if (b0 < a0) {
                return -1;
            } else if (b0 > a0) {
                return 1;
            } else {
                return 0;
            }
        }
    }


    /* 下载列表大小降序 */
    public static class SizeComparator implements Comparator<DownloadTask> {

        @Override
        public final int compare(DownloadTask a, DownloadTask b) {

            long a0 = a.totalSize;
            long b0 = b.totalSize;
            // A larger totalSize sorts earlier.
            if (b0 > a0) {
                return 1;
            } else if (b0 < a0) {
                return -1;
            } else {
                return 0;
            }
        }
    }

    public static class NameComparator implements Comparator<DownloadTask> {

        @Override
        public final int compare(DownloadTask aObj, DownloadTask bObj) {
            String a = StringUtils.maskNull(aObj.getFileName());
            String b = StringUtils.maskNull(bObj.getFileName());

            // Names are lowercased first, so 'A'..'Z' classify as letters. An empty name gets char
            // 0.
            char a0 = a.isEmpty() ? 0 : a.toLowerCase().charAt(0);
            char b0 = b.isEmpty() ? 0 : b.toLowerCase().charAt(0);

            char[] value = { a0, b0 };
            // The first character of each name as a string, or "" for an empty name, for the CJK
            // regex test.
            String[] chars = { a.substring(0, Math.min(1, a.length())), b.substring(0, Math.min(1, b.length())) };
            int[] signWeight = { 1, 1 };

            for (int count = 0; count < 2; count++) {
                // Classes are 1 for a CJK ideograph, 2 for a letter a-z, 3 for '1'..'9' (codes
                // 49-57, so '0' is not included) and 4 for anything else, including '0' and empty
                // names.
                if (chars[count].matches("[\\u4e00-\\u9fbb]+")) {
                    signWeight[count] = 1;
                } else if (value[count] >= 97 && value[count] <= 122) {
                    signWeight[count] = 2;
                } else if (value[count] >= 49 && value[count] <= 57) {
                    signWeight[count] = 3;
                } else {
                    signWeight[count] = 4;
                }
            }

            if (signWeight[0] == 1 && signWeight[1] == 1) {
                // When both names start with CJK ideographs, the Chinese-locale Collator orders
                // them.
                return Collator.getInstance(Locale.CHINESE).compare(a, b);
            }

            if (signWeight[0] == signWeight[1]) {
                // Within one class, the full names are compared with plain case-sensitive
                // String.compareTo.
                return a.compareTo(b);
            } else {
                // The higher class number sorts first. For example, "1x" (class 3) against "abc"
                // (class 2) gives 2 - 3 = -1, so "1x" comes first. The overall order is other,
                // digits, letters, then CJK.
                return signWeight[1] - signWeight[0];
            }
        }
    }

    public static final int PORT = 8888;
}
