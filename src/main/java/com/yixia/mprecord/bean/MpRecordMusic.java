/*
 * Serializable holder for one music entry, with a numeric id and a selected flag beside its names
 * and paths.
 */
package com.yixia.mprecord.bean;

import com.yixia.bean.DontObs;

import java.io.Serializable;

public class MpRecordMusic implements DontObs,Serializable {
	public int _id;
	public String title;//音乐名称
	public String musicPath;//音乐保存路径
	public String mp3Name;//音乐文件名
	public String banner;//音乐名称对应图片的路径
	public boolean isSelected;
}
