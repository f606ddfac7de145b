/*
 * Abstract push-message model that holds the fields used to display a notification and jump from
 * it, with plain getters and setters over public fields. BasePushMsgParse fills these fields from
 * the JSON body that subclasses supply through getMsgBody, and DefaultPushView reads the show
 * type, id, title and content to post a notification. The defaults hold until a parser overwrites
 * them: show type 400, id "200", content type 0, and no immediate jump.
 */
package com.lanveto.push;

import com.lanveto.util.Unobfuscatable;

/**
 * <p>Description:  推送信息(所有的model基类)(控制显示以及跳转)</p>
 * <p>Package:com.lanveto.push</p>
 * <p>Filename:BaseMessage.java</p>
 */

public abstract class BaseMessage<T> implements IMessage<T>,Unobfuscatable {
/**
     * 通知栏显示类型
     */
    public int mShowType = 400;

    /**
     * DefaultPushView hashes this id to get the notification id, so messages that share an id
     * replace one another.
     */
    public String mId="200";

    /**
     * 小类型
     */
    public int contentType = 0;

    /**
     * 是否立即跳转
     */
    public boolean nowShow = false;

    /**
     * 标题
     */
    public String mTitle;

    /**
     * 内容
     */
    public String mContent;

    public String abId;

    /**
     * 图片
     */
    public String img;

    /**
     * 提示音
     */
    public int mSoundType;

    /**
     * Despite the name, the parser also stores a user id, a URL, a scheme or a media id here,
     * depending on the message type.
     */
    public String mVid;

    /**
     * 消息时间
     */
    public long mTime;

    /**
     * BasePushMsgParse writes the JSON "msgId" into mId through setId and never sets this field.
     */
    public String mMsgId;

    public String contentId;

    /**
     * For type 8 messages the parser stores the JSON "mediaType" here.
     */
    public String informType;

    /**
     * Depending on the type, this holds a comment id, a user id or a jump URL.
     */
    public String cmId;

    public  String taskId;
    public  int mIsGoldTask;
    /**
     * The parser fills this from the JSON key "multiNum", defaulting to 0.
     */
    public  int goldNum;

    @Override
    public int getIsGoldTask() {
        return mIsGoldTask;
    }

    @Override
    public void setIsGoldTask(int isGoldTask) {
        mIsGoldTask = isGoldTask;
    }

    @Override
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public String getMsgId() {
        return mMsgId;
    }

    /**
     * Every message of this base type reports type 1 unless a subclass overrides the method.
     */
    @Override
    public int getMsgType() {
        return 1;
    }

    @Override
    public int getGoldNum() {
        return goldNum;
    }

    @Override
    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void setId(String id) {
        mId=id;
    }

    @Override
    public long getTime() {
        return mTime;
    }

    @Override
    public void setTime(long time) {
        mTime=time;
    }

    @Override
    public int getContentType() {
        return contentType;
    }

    @Override
    public void setContentType(int type) {
        contentType=type;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle=title;
    }

    @Override
    public String getConetnt() {
        return mContent;
    }

    @Override
    public void setContent(String content) {
        mContent=content;
    }

    public String getABId() {
        return abId;
    }

    public void setABId(String abId) {
        this.abId = abId;
    }

    public String getImage() {
        return img;
    }

    public void setImage(String image) {
        img = image;
    }

    public int getSoundType() {
        return mSoundType;
    }

    public void setSoundType(int soundType) {
        mSoundType = soundType;
    }

    public boolean nowJump() {
        return nowShow;
    }

    @Override
    public void setNowJump(boolean now) {
        nowShow =now;
    }

    public String getVId() {
        return mVid;
    }

    public void setVId(String vid) {
        mVid = vid;
    }


    /**
     * The parser sets this from the JSON "type", and DefaultPushView posts a notification only
     * when it is 1.
     */
    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int type) {
        mShowType=type;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setInformType(String informType) {
        this.informType = informType;
    }

    public void setCMId(String cmId) {
        this.cmId = cmId;
    }

    public String getContentId() {
        return contentId;
    }

    public String getInformType() {
        return informType;
    }

    public String getCMId() {
        return cmId;
    }
}
