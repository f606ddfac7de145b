/*
 * Holds an upload's expiry time, keys and tokens as Gson maps them from JSON: snake_case keys such
 * as cover_key fill camelCase fields, and unannotated fields use their own names.
 */
package com.yixia.upload.model;

import com.google.gson.annotations.SerializedName;
import com.yixia.bean.DontObs;

import java.io.Serializable;

public class UploadAuth implements DontObs, Serializable {

	public UploadAuth() {

	}

	@SerializedName("expire_time")
	public long expireTime;
	@SerializedName("media_key")
	public String mediaKey;

	@SerializedName("cover_key")
	public String imageKey;

	@SerializedName("cover_token")
	public String imageToken;

	@SerializedName("media_token")
	public String mediaToken;

	public String simgid;
	public String scid;
	public String meta_type;

}
