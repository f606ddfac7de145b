/*
 * Parcelable contract for a user's counters; the favorite and total video counts have getters but
 * no setters here, so holders of this type cannot change those two.
 */
package com.mirovex.v3.model.media;

import android.os.Parcelable;

public interface ICommonUserStatus extends Parcelable {
    int getDotNum();

    //爱心
    int getFavoriteNum();
    //关注
    int getFollowNum();
    //粉丝
    int getFollowerNum();
    int getHeatNum();

    int getPlayNum();
    int getUpNum();

    int getVideoNum();

    int getVideoNumOwn();
    //点击扔首页红点
    void setDotNum(int dotNum);
    void setFollowNum(int followNum);

    void setFollowerNum(int followerNum);

    void setHeatNum(int heatNum);

    void setPlayNum(int playNum);

    void setUpNum(int upNum);

    void setVideoNumOwn(int videoNumOwn);
}
