/*
 * Stores one publish task as plain fields and computes its source path, its progress and its
 * validity from dataList. The alias getters and setters (getMusicId, setTopicIds, getVid and the
 * like) read and write the same fields as the main accessors, so a value set under one name shows
 * under all of them. The Parcel constructor and writeToParcel must keep the same field order, and
 * VSUploadVideoEntityImpl appends its own fields after them.
 */
package com.yixia.upload.entities;

import android.os.Parcel;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 上传任务（普通图文）：文件列表即要上传的全部文件。
 */
public class VSUploadEntityImpl implements VSUploadEntity {

    /**
     * Set to a random UUID on construction; isValid rejects the task when it is empty.
     */
    private String id;
    /**
     * This one value is returned by getVideoId, getVid, getVideoIds and getUploadResult, and
     * setVideoId writes it.
     */
    private String remoteId;
    /**
     * Also read by getAudioIds and getMusicId and written by setMusicId.
     */
    private String audioId;
    private String musicName;
    private String musicCover;
    private String title;
    private String desc;
    private String userId;
    /**
     * Backs both isCompleted and isFinished, and both setCompleted and setFinished write it;
     * getProgress uses it only when there are no files.
     */
    private boolean completed;
    private String scid;
    private String storage;
    private String videosSource;
    private String launch;
    private String vsCode;
    private String vsName;
    private String pkgName;
    private String followVideo;
    private String templateId;
    private String filter;
    private String effects;
    /**
     * Also read by getTopicIds and written by setTopicIds.
     */
    private String topicId;
    private int publicStatus;
    private String linkUrl;
    private String linkTitle;
    private String extra;
    private int source;
    private long createTime;
    /**
     * Starts equal to createTime; in this class only setLastModified changes it.
     */
    private long lastModified;
    private String uploadId;
    private String token;
    private String bfId;
    private VSLocationEntity location;
    /**
     * Protected so a subclass can replace the list itself; setDataList turns null into an empty
     * list.
     */
    protected List<VSUploadDataEntity> dataList = new ArrayList<>();

    public VSUploadEntityImpl() {
        // Each new task gets its own id, which isValid needs to be non-empty.
        id = UUID.randomUUID().toString();
        createTime = System.currentTimeMillis();
        lastModified = createTime;
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, because a Parcel holds no
     * field names; changing either order breaks both.
     */
    protected VSUploadEntityImpl(Parcel in) {
        id = in.readString();
        remoteId = in.readString();
        audioId = in.readString();
        musicName = in.readString();
        musicCover = in.readString();
        title = in.readString();
        desc = in.readString();
        userId = in.readString();
        // Booleans travel as ints: 1 reads as true, and any other value reads as false.
        completed = in.readInt() == 1;
        scid = in.readString();
        storage = in.readString();
        videosSource = in.readString();
        launch = in.readString();
        vsCode = in.readString();
        vsName = in.readString();
        pkgName = in.readString();
        followVideo = in.readString();
        templateId = in.readString();
        filter = in.readString();
        effects = in.readString();
        topicId = in.readString();
        publicStatus = in.readInt();
        linkUrl = in.readString();
        linkTitle = in.readString();
        extra = in.readString();
        source = in.readInt();
        createTime = in.readLong();
        lastModified = in.readLong();
        uploadId = in.readString();
        token = in.readString();
        bfId = in.readString();
        // The VSLocationEntity class loader is passed so readParcelable can build that class.
        location = in.readParcelable(VSLocationEntity.class.getClassLoader());
        // readTypedList fills the list it is given, so a non-null target must exist first; the
        // entries are built by VSUploadDataEntity.CREATOR.
        dataList = new ArrayList<>();
        in.readTypedList(dataList, VSUploadDataEntity.CREATOR);
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(String remoteId) {
        this.remoteId = remoteId;
    }

    @Override
    public String getAudioId() {
        return audioId;
    }

    public void setAudioId(String audioId) {
        this.audioId = audioId;
    }

    @Override
    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    @Override
    public String getMusicCover() {
        return musicCover;
    }

    public void setMusicCover(String musicCover) {
        this.musicCover = musicCover;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    @Override
    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    @Override
    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    @Override
    public String getVideosSource() {
        return videosSource;
    }

    public void setVideosSource(String videosSource) {
        this.videosSource = videosSource;
    }

    @Override
    public String getLaunch() {
        return launch;
    }

    public void setLaunch(String launch) {
        this.launch = launch;
    }

    @Override
    public String getVsCode() {
        return vsCode;
    }

    public void setVsCode(String vsCode) {
        this.vsCode = vsCode;
    }

    @Override
    public String getVsName() {
        return vsName;
    }

    public void setVsName(String vsName) {
        this.vsName = vsName;
    }

    @Override
    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public String getFollowVideo() {
        return followVideo;
    }

    public void setFollowVideo(String followVideo) {
        this.followVideo = followVideo;
    }

    @Override
    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    public String getEffects() {
        return effects;
    }

    public void setEffects(String effects) {
        this.effects = effects;
    }

    @Override
    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @Override
    public int getPublicStatus() {
        return publicStatus;
    }

    public void setPublicStatus(int publicStatus) {
        this.publicStatus = publicStatus;
    }

    @Override
    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    @Override
    public String getLinkTitle() {
        return linkTitle;
    }

    public void setLinkTitle(String linkTitle) {
        this.linkTitle = linkTitle;
    }

    @Override
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getUploadId() {
        return uploadId;
    }

    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public VSLocationEntity getLocation() {
        return location;
    }

    public void setLocation(VSLocationEntity location) {
        this.location = location;
    }

    /**
     * Writes the same field as setDesc.
     */
    public void setDescription(String description) {
        this.desc = description;
    }

    public void setMusicId(String musicId) {
        this.audioId = musicId;
    }

    public void setTopicIds(String topicIds) {
        this.topicId = topicIds;
    }

    @Override
    public String getAudioIds() {
        return audioId;
    }

    @Override
    public String getMusicId() {
        return audioId;
    }

    @Override
    public String getAudioTitle() {
        return musicName;
    }

    @Override
    public String getAudioUserIcon() {
        return musicCover;
    }

    @Override
    public String getTopicIds() {
        return topicId;
    }

    /**
     * Returns the videosSource field, the same value as getVideosSource.
     */
    @Override
    public String getSourceName() {
        return videosSource;
    }

    @Override
    public String getVideoId() {
        return remoteId;
    }

    public void setVideoId(String videoId) {
        this.remoteId = videoId;
    }

    @Override
    public String getVid() {
        return remoteId;
    }

    @Override
    public String getVideoIds() {
        return remoteId;
    }

    @Override
    public String getUploadResult() {
        return remoteId;
    }

    /**
     * Returns the path of the first non-null entry whose path is non-empty, and an empty string
     * when the list is null or has no such entry; for entries with paths "" and "/a.jpg" it
     * returns "/a.jpg".
     */
    @Override
    public String getSrcPath() {
        List<VSUploadDataEntity> list = getDataList();
        if (null != list) {
            for (VSUploadDataEntity data : list) {
                if (null != data && !TextUtils.isEmpty(data.getPath())) {
                    return data.getPath();
                }
            }
        }
        return "";
    }

    @Override
    public String getBfId() {
        return bfId;
    }

    public void setBfId(String bfId) {
        this.bfId = bfId;
    }

    /**
     * A null argument is ignored, so dataList gains no null entry through this method.
     */
    public void addData(VSUploadDataEntity data) {
        if (null != data) {
            getDataList().add(data);
        }
    }

    @Override
    public List<VSUploadDataEntity> getDataList() {
        return dataList;
    }

    /**
     * A null argument becomes a new empty list, so getProgress and isValid can iterate it; a
     * non-null list is stored as given.
     */
    public void setDataList(List<VSUploadDataEntity> dataList) {
        this.dataList = null == dataList ? new ArrayList<VSUploadDataEntity>() : dataList;
    }

    /**
     * Averages per-file progress, with a completed file counted as 1; for three files where one is
     * completed and the others report 0.5 and 0, it returns (1 + 0.5 + 0) / 3 = 0.5.
     */
    @Override
    public float getProgress() {
        List<VSUploadDataEntity> list = getDataList();
        // With no files there is nothing to average, so the task's own completed flag gives 1 or
        // 0.
        if (null == list || list.isEmpty()) {
            return completed ? 1f : 0f;
        }
        float sum = 0f;
        for (VSUploadDataEntity data : list) {
            sum += data.isCompleted() ? 1f : data.getProgress();
        }
        return sum / list.size();
    }

    @Override
    public boolean isFinished() {
        return completed;
    }

    public void setFinished(boolean finished) {
        this.completed = finished;
    }

    /**
     * A task is valid only when its id is non-empty, it has at least one file, and every file is
     * non-null and valid; a single bad entry makes the whole task invalid.
     */
    @Override
    public boolean isValid() {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        List<VSUploadDataEntity> list = getDataList();
        if (null == list || list.isEmpty()) {
            return false;
        }
        for (VSUploadDataEntity data : list) {
            if (null == data || !data.isValid()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor; subclasses write their own fields after
     * this call returns.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(remoteId);
        dest.writeString(audioId);
        dest.writeString(musicName);
        dest.writeString(musicCover);
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeString(userId);
        dest.writeInt(completed ? 1 : 0);
        dest.writeString(scid);
        dest.writeString(storage);
        dest.writeString(videosSource);
        dest.writeString(launch);
        dest.writeString(vsCode);
        dest.writeString(vsName);
        dest.writeString(pkgName);
        dest.writeString(followVideo);
        dest.writeString(templateId);
        dest.writeString(filter);
        dest.writeString(effects);
        dest.writeString(topicId);
        dest.writeInt(publicStatus);
        dest.writeString(linkUrl);
        dest.writeString(linkTitle);
        dest.writeString(extra);
        dest.writeInt(source);
        dest.writeLong(createTime);
        dest.writeLong(lastModified);
        dest.writeString(uploadId);
        dest.writeString(token);
        dest.writeString(bfId);
        dest.writeParcelable(location, flags);
        // Each entry writes itself with its own writeToParcel, and the Parcel constructor reads it
        // back through VSUploadDataEntity.CREATOR.
        dest.writeTypedList(getDataList());
    }

    /**
     * Android finds this public static field by its name when it rebuilds the object from a
     * Parcel.
     */
    public static final Creator<VSUploadEntityImpl> CREATOR = new Creator<VSUploadEntityImpl>() {
        @Override
        public VSUploadEntityImpl createFromParcel(Parcel in) {
            return new VSUploadEntityImpl(in);
        }

        @Override
        public VSUploadEntityImpl[] newArray(int size) {
            return new VSUploadEntityImpl[size];
        }
    };
}
