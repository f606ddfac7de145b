package com.download.v1.bean;

import android.text.TextUtils;

/**
 * An app (apk) download: the download task plus what the apk notifications show and open, the
 * package it installs and the page to open once it is installed.
 */
public class ApkDownloadObject extends DownloadObject {

    public static final long serialVersionUID = 1L;

    /** Id of the apk; the notification ids are built from it. */
    public String apkId;

    /** Icon shown in the notification. */
    public String iconUrl;

    /** Link opened when the installed app is launched from its notification. */
    public String openUrl;

    /** The install state the apk page last set for this download (update message 21). */
    public int extraState;

    /** The download table tells an apk row by ytCode 3 and reads it back as an ApkDownloadObject. */
    public ApkDownloadObject() {
        ytCode = 3;
    }

    public ApkDownloadObject(String aId, String tId) {
        super(aId, tId);
        this.apkId = aId;
        this.ytCode = 3;
    }

    /** The app name shown in the notification: the title, else the file name. */
    public String getName() {
        return TextUtils.isEmpty(title) ? fileName : title;
    }

    /** The text the status bar ticker starts with. */
    public String getTickerTitle() {
        String name = getName();
        return name == null ? "" : name;
    }
}
