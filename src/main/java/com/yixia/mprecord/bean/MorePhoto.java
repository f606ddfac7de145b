/*
 * Holds one photo with its file path and bitmap, both set by the constructor, plus its photo edit,
 * filter, list position, change values and project path.
 */
package com.yixia.mprecord.bean;

import android.graphics.Bitmap;

import com.yixia.bean.DontObs;

import java.io.Serializable;

public class MorePhoto implements DontObs, Serializable {
	public MorePhoto(String filePath, Bitmap bitmap) {
		super();
		this.filePath = filePath;
		this.bitmap = bitmap;
	}
	public String filePath;
	public MpRecordPhotoEdit edit;
	public MpRecordFilter filter;
	public Bitmap bitmap;
	public int position;
	public boolean isChange;
	public float editChange;
	public String projectPath;
}
