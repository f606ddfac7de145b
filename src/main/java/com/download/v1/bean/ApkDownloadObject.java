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

    public ApkDownloadObject() {
    }

    public ApkDownloadObject(String tId, String aId) {
        super(tId, aId);
        this.apkId = tId;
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
