/*
 * Models one saved draft and turns it into a row of the draft table. The row's key is the id
 * field, and the video path is that same field. Setting the video path therefore changes which row
 * a later write replaces or adds.
 */
package com.yixia.plugin.ui.drafts.data;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * 一条草稿：由哪个插件（包名、页面类名）保存，封面、标题、更新时间、状态，以及插件自己的附加数据。
 * 对应草稿表 draft 的一行。
 */
public class Draft implements Serializable {

    /**
     * This is both the row key and the video path, through getVideoPath and setVideoPath.
     */
    public String id;
    public String packageName;
    /** 打开草稿的页面类名 */
    public String className;
    /** 封面：本地路径或网络地址 */
    public String coverPath;
    public String title;
    /** 更新时间，毫秒数的十进制字符串 */
    public String time;
    /** NEW、ClOUD、ClOUD_ERROR 等；新存的草稿是 NEW */
    public String state = "NEW";
    public String mediaId;
    public String extra;
    /** 草稿的视频地址（本地路径或网络地址）：投稿草稿以它为 id，重开草稿时它回到链接输入框 */
    public String getVideoPath() {
        return id;
    }

    /**
     * This overwrites id, so the draft is then keyed by the new path.
     */
    public void setVideoPath(String videoPath) {
        this.id = videoPath;
    }

    /** 草稿表一行的列值 */
    public ContentValues toContentValues() {
        // Several column names differ from the field names: className goes to clazz_name,
        // coverPath to thumbnail_path, time to update_time and state to status. Null fields are
        // put as null values.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("package_name", packageName);
        values.put("clazz_name", className);
        values.put("thumbnail_path", coverPath);
        values.put("title", title);
        values.put("update_time", time);
        values.put("status", state);
        values.put("media_id", mediaId);
        values.put("extra", extra);
        return values;
    }
}
