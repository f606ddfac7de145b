/*
 * Gson-mapped wrapper for the MediaDetailInfo items read from the JSON key "list"; the list stays
 * null when the key is absent.
 */
package api;

import app.media2.MediaDetailInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaListPage {

	@Expose
	@SerializedName("list")
	public List<MediaDetailInfo> list;

	public List<MediaDetailInfo> getList() {
		return this.list;
	}

	public void setList(List<MediaDetailInfo> list) {
		this.list = list;
	}
}
