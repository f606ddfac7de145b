/*
 * Parcelable record of one download: url, save path, byte range, size, progress, completion, error
 * and retry counts, plus list-selection state. Equality and hashing use only url, savePath,
 * startByte, endByte and fileSize. The Parcel constructor reads eighteen fields in exactly the
 * order writeToParcel writes them. mode, path, position and selected are not parcelled, so a bean
 * rebuilt through CREATOR has mode 0, path "", position 0 and selected false.
 */
package com.yixia.base.loader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件bean类
 */
public class FileBean implements Parcelable {

    /** 下载状态 */
    private int status = -1;
    /** 下载地址 */
    private String url;
    public int mode;
    /** 保存文件路径 */
    private String savePath;
    /** 下载开始大小 */
    private long startByte;
    /** 下载结束大小 */
    private long endByte;
    private int sourceType;
    /** 最后修改时间 */
    private Long lastModified;
    /** 是否选中 */
    private boolean selected;
    /** 在列表中的位置 */
    private int position = 0;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    private long fileSize;

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }


    public void setStartByte(long startByte) {
        this.startByte = startByte;
    }


    public void setEndByte(long endByte) {
        this.endByte = endByte;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    private String md5;
    /**
     * 完成
     */
    private boolean completed;
    /**
     * 进度
     **/
    private int progress;
    public String path = "";
    /**
     * 重试次数
     **/
    private int retryCount;

    /**
     * 是否完成
     */
    public boolean isCompleted() {
        return completed;
    }


    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public Long getLastModified() {
        return lastModified;
    }

    public void setLastModified(Long lastModified) {
        this.lastModified = lastModified;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    /**
     * 错误码
     **/
    private int errorCode;

    public FileBean() {
    }

    /**
     * 错误次数
     **/
    private int errorCount;

    /**
     * 暂停状态
     */
    private boolean paused;
    private String mimeType;
    private String tag;
    private boolean hidden;


    /**
     * 是否选中
     */
    public boolean isSelected() {
        return selected;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        // Requires the exact same class, so an instance of a subclass never equals a FileBean.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        FileBean fileBean = (FileBean) o;

        // Status, progress, completion and error fields are ignored, so two beans for the same
        // range at different progress are equal.
        return url.equals(fileBean.url)
                && savePath.equals(fileBean.savePath)
                && startByte == fileBean.startByte
                && endByte == fileBean.endByte
                && fileSize == fileBean.fileSize;

    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals, treating a null string as 0. Each long is folded as
        // high word XOR low word; for example, 0x100000002 gives 1 ^ 2 = 3.
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (savePath != null ? savePath.hashCode() : 0);
        result = 31 * result + (int) (startByte ^ (startByte >>> 32));
        result = 31 * result + (int) (endByte ^ (endByte >>> 32));
        result = 31 * result + (int) (fileSize ^ (fileSize >>> 32));
        return result;
    }


    /**
     * Field initialisers run before these reads, so status is overwritten here while path keeps
     * its initial "". The read order must stay in step with writeToParcel, or every later field is
     * misread.
     */
    protected FileBean(Parcel in) {
        status = in.readInt();
        url = in.readString();
        savePath = in.readString();
        startByte = in.readLong();
        endByte = in.readLong();
        fileSize = in.readLong();
        sourceType = in.readInt();
        md5 = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads back as true.
        completed = in.readByte() != 0;
        progress = in.readInt();
        retryCount = in.readInt();
        lastModified = (Long) in.readValue(Long.class.getClassLoader());
        errorCode = in.readInt();
        errorCount = in.readInt();
        paused = in.readByte() != 0;
        mimeType = in.readString();
        tag = in.readString();
        hidden = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeString(url);
        dest.writeString(savePath);
        dest.writeLong(startByte);
        dest.writeLong(endByte);
        dest.writeLong(fileSize);
        dest.writeInt(sourceType);
        dest.writeString(md5);
        dest.writeByte((byte) (completed ? 1 : 0));
        dest.writeInt(progress);
        dest.writeInt(retryCount);
        dest.writeValue(lastModified);
        dest.writeInt(errorCode);
        dest.writeInt(errorCount);
        dest.writeByte((byte) (paused ? 1 : 0));
        dest.writeString(mimeType);
        dest.writeString(tag);
        dest.writeByte((byte) (hidden ? 1 : 0));
    }

    /**
     * Used by Android to rebuild beans and arrays from a Parcel; newArray returns an array of
     * nulls of the given size.
     */
    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };
}
