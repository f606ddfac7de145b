/*
 * Enum of video kinds that Gson reads and writes as the strings "0", "2" and "3".
 */
package com.mirovex.commponent.zalrezo;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 视频类型
0 表示 本地视频
2 好友视频
3 表示广告 
 */

@Keep
public enum VideoType {
	@SerializedName("0")
	LocalVideo,
	@SerializedName("2")
	FriendVideo,
	@SerializedName("3")
	ADVideo
}
