/*
 * Gson-mapped search response with three separate lists under the keys "medias", "topics" and
 * "users", each typed as MediaDetailInfo. Each list is filled on its own, so any of them can be
 * null when its key is missing while the others hold data.
 */
package api;

import app.media2.MediaDetailInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchResult {

	@Expose
    @SerializedName("medias")
    public List<MediaDetailInfo> medias;

	@Expose
	@SerializedName("topics")
	public List<MediaDetailInfo> topics;

	@Expose
	@SerializedName("users")
	public List<MediaDetailInfo> users;

    public List<MediaDetailInfo> getMedias() {
        return this.medias;
    }

	public List<MediaDetailInfo> getTopics() {
		return topics;
	}

	public List<MediaDetailInfo> getUsers() {
		return users;
	}

	public void setMedias(List<MediaDetailInfo> medias) {
        this.medias = medias;
    }

	public void setTopics(List<MediaDetailInfo> topics) {
		this.topics = topics;
	}

	public void setUsers(List<MediaDetailInfo> users) {
		this.users = users;
	}
}
