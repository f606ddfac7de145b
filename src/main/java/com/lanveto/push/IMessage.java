package com.lanveto.push;

/**
 * 推送消息: what a push channel delivers and the presenters and views read (ids, texts, how it is
 * shown and where it jumps). T is the type of the message a custom message wraps.
 */
public interface IMessage<T> {

    String getId();

    void setId(String id);

    /**
     * The push channel's message type.
     */
    int getType();

    int getMsgType();

    String getMsgId();

    String getMsgBody();

    T getMessage();

    void setMessage(T message);

    String getTaskId();

    void setTaskId(String taskId);

    int getIsGoldTask();

    void setIsGoldTask(int isGoldTask);

    int getGoldNum();

    void setGoldNum(int goldNum);

    long getTime();

    void setTime(long time);

    int getContentType();

    void setContentType(int type);

    String getTitle();

    void setTitle(String title);

    String getConetnt();

    void setContent(String content);

    boolean nowJump();

    void setNowJump(boolean now);

    int getShowType();

    String getInformType();

    void setInformType(String informType);

    String getVId();

    String getABId();

    String getImage();

    String getCMId();

    int getSoundType();
}
