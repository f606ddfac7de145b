/*
 * Serializable photo adjustment entry, filled by Gson in MpRecordEditPhotoView; isInsert starts
 * false until its first apply.
 */
package com.yixia.mprecord.bean;

import com.yixia.bean.DontObs;

import java.io.Serializable;

public class MpRecordPhotoEdit implements DontObs, Serializable {
	public String name;
	public int type;
	public String drawableId;
	public String useName;
	public String ownFile;
	public int progress;
	public boolean isInsert = false;
}
