/*
 * Describes one comment attachment: resource id, cover URL, width, height, type code and file size
 * are mapped by Gson, and a local file path has no @Expose. The static isSame compares two
 * attachment lists regardless of order. It sorts copies on cover URL and matches them pairwise, so
 * only cover URLs decide the result.
 */
package com.mirovex.v3.model.comment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import video.yixia.tv.lab.utils.StringUtils;

public class CommentAnnex implements Serializable {
    public static final long serialVersionUID = 4455659688789814632L;

    /**
     * These are the resType codes 0 to 3. ResTypeValue marks parameters meant to take them, but it
     * has no members and SOURCE retention, so nothing checks it at runtime.
     */
    public static final int NULL = 0;
    public static final int IMAGE = 1;
    public static final int VIDEO = 2;
    public static final int IMAGEANDVIDEO = 3;

    // 资源类型取值
    @Retention(RetentionPolicy.SOURCE)
    public @interface ResTypeValue {
    }

    @Expose
    @SerializedName("resID")
    public String resID;
    @Expose
    @SerializedName("coverUrl")
    public String coverUrl;
    @Expose
    @SerializedName("width")
    public int width;
    @Expose
    @SerializedName("height")
    public int height;
    @Expose
    @SerializedName("resType")
    public int resType;
    @Expose
    @SerializedName("fileSize")
    public long fileSize;

    // 不暴露
    public String localFilePath;

    /**
     * This is the only constructor and it takes resType; every other field starts at null or 0
     * until set.
     */
    public CommentAnnex(@ResTypeValue int resType) {
        this.resType = resType;
    }

    public String getResID() {
        return resID;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getResType() {
        return resType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setResID(String resID) {
        this.resID = resID;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    /**
     * Orders annexes by cover URL, with maskNull applied to both sides, so that isSame finds equal
     * URLs at the same index.
     */
    private static final Comparator<CommentAnnex> COVER_URL_ORDER = new Comparator<CommentAnnex>() {
        @Override
        public int compare(CommentAnnex a, CommentAnnex b) {
            return StringUtils.maskNull(a.getCoverUrl()).compareTo(StringUtils.maskNull(b.getCoverUrl()));
        }
    };

    public static boolean isSame(List<CommentAnnex> annexes1, List<CommentAnnex> annexes2) {
        int size1 = -1;
        int size2 = -1;
        // Null and empty lists both map to size -1, so null versus empty counts as the same. Empty
        // versus a one-element list gives -1 versus 1 and returns false.
        if (annexes1 != null && !annexes1.isEmpty()) {
            size1 = annexes1.size();
        }
        if (annexes2 != null && !annexes2.isEmpty()) {
            size2 = annexes2.size();
        }
        if (size1 == -1 && size2 == -1) {
            return true;
        }
        if (size2 != size1) {
            return false;
        }

        // raw lists: CommentAnnex is not Comparable, so they are sorted by cover URL
        List list1 = new ArrayList<>(annexes1);
        List list2 = new ArrayList<>(annexes2);

        // Sorting copies leaves the callers' lists in their own order. After sorting, [x, y] and
        // [y, x] compare equal, while [x, x] and [x, y] fail at index 1.
        try {
            Collections.sort(list1, COVER_URL_ORDER);
            Collections.sort(list2, COVER_URL_ORDER);
            // Only cover URLs are compared, so annexes that differ in resID, size or type but
            // share a URL still count as the same.
            for (int i = 0; i < size2; i++) {
                CommentAnnex annex1 = (CommentAnnex) list1.get(i);
                CommentAnnex annex2 = (CommentAnnex) list2.get(i);
                // After sorting, elements are compared pairwise. maskNull is applied to both
                // URLs, so a null URL matches a null URL.
                String url1 = StringUtils.maskNull(annex1.getCoverUrl());
                String url2 = StringUtils.maskNull(annex2.getCoverUrl());
                if (!url1.equals(url2)) {
                    return false;
                }
            }
            return true;
        } catch (ClassCastException e) {
            // An element that is not a CommentAnnex makes the cast fail, and the lists are then
            // reported as different.
            return false;
        }
    }
}
