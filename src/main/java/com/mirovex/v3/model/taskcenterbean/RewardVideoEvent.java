/*
 * Bundles a reward bean with two ints, `parentHash` and `fromSource`, as an event that can cross a
 * Parcel. `fromSource` stays -1 unless the three-argument constructor or the setter gives it
 * another value, so -1 marks that no source was supplied.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.mirovex.v3.model.commmon.ICommonRewardBean;

/**
 * 激励视频结果
 */

public class RewardVideoEvent implements Parcelable {
    /**
     * 父级的hashcode，用于区分是哪个在回调
     */
    public int parentHash;
    public ICommonRewardBean videoAdNode;
    /**
     * 奖励视频广告来源
     */
    public int fromSource=-1;

    /**
     * Leaves `fromSource` at its initializer value, -1.
     */
    public RewardVideoEvent(ICommonRewardBean videoAdNode, int parentHash) {
        this.videoAdNode = videoAdNode;
        this.parentHash = parentHash;
    }

    public RewardVideoEvent(ICommonRewardBean videoAdNode, int parentHash, int fromSource) {
        this.videoAdNode = videoAdNode;
        this.parentHash = parentHash;
        this.fromSource = fromSource;
    }

    public int getFromSource() {
        return fromSource;
    }

    public int getParentHash() {
        return parentHash;
    }

    public ICommonRewardBean getVideoAdNode() {
        return videoAdNode;
    }

    public void setFromSource(int fromSource) {
        this.fromSource = fromSource;
    }

    public void setParentHash(int parentHash) {
        this.parentHash = parentHash;
    }

    public void setVideoAdNode(ICommonRewardBean videoAdNode) {
        this.videoAdNode = videoAdNode;
    }

    public static final Creator<RewardVideoEvent> CREATOR = new Creator<RewardVideoEvent>() {
        @Override
        public RewardVideoEvent createFromParcel(Parcel source) {
            return new RewardVideoEvent(source);
        }

        @Override
        public RewardVideoEvent[] newArray(int size) {
            return new RewardVideoEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This compiles only because `ICommonRewardBean` is a Parcelable type. The concrete
        // object's class name goes into the Parcel so the reader can rebuild it, and a null bean
        // is written as null.
        dest.writeParcelable(this.videoAdNode,flags);
        dest.writeInt(this.parentHash);
        dest.writeInt(this.fromSource);
    }

    public RewardVideoEvent(Parcel in) {
        // The interface's class loader is used to find the concrete class recorded by
        // `writeParcelable`. The two ints then follow in write order: `parentHash`, then
        // `fromSource`.
        this.videoAdNode = in.readParcelable(ICommonRewardBean.class.getClassLoader());
        this.parentHash = in.readInt();
        this.fromSource = in.readInt();
    }
}
