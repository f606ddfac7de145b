/*
 * Kinds of download task; Apk is the only constant.
 */
package com.kg.v1.update;

public enum DownloadType {

    Apk  //更新apk任务
}
