/*
 * Wraps the videoRecommend list from JSON so it can be carried in a Parcel as a single object.
 */
package com.mirovex.v3.model.taskcenterbean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TaskShareListInfoWrap implements Parcelable {

	@SerializedName("videoRecommend")
	@Expose
	public List<TaskShareListInfo> videoRecommend;

	public TaskShareListInfoWrap() {
	}

	public List<TaskShareListInfo> getVideoRecommend() {
		return videoRecommend;
	}

	public void setVideoRecommend(List<TaskShareListInfo> videoRecommend) {
		this.videoRecommend = videoRecommend;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeList records each element together with its type, so readList can rebuild the
		// elements using the class loader it is given.
		dest.writeList(this.videoRecommend);
	}

	public TaskShareListInfoWrap(Parcel in) {
		// Starts from a new ArrayList that readList fills, so a bean built from a Parcel holds a
		// list object.
		this.videoRecommend = new ArrayList<TaskShareListInfo>();
		// TaskShareListInfo's class loader is passed so readList can rebuild each element.
		in.readList(this.videoRecommend, TaskShareListInfo.class.getClassLoader());
	}

	public static final Parcelable.Creator<TaskShareListInfoWrap> CREATOR = new Parcelable.Creator<TaskShareListInfoWrap>() {
		public TaskShareListInfoWrap createFromParcel(Parcel source) {
			return new TaskShareListInfoWrap(source);
		}

		public TaskShareListInfoWrap[] newArray(int size) {
			return new TaskShareListInfoWrap[size];
		}
	};
}
