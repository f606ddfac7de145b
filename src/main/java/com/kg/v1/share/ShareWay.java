package com.kg.v1.share;

/**
 * Inserting or reordering constants changes their ordinal() values.
 */
public enum ShareWay {
    USER_CHANNEL,//User_channel
    WEIXIN_PYQ,//微信朋友圈
    WEIXIN_FRIEND,//微信好友
    QQ_FRIEND,//qq好友
    QQ_KJ,//qq空间
    SINA,//微博
    MORE,
}
