/*
 * Gson model that reads a list of MediaTopic entries from the "medias" key; MediaResponse nests
 * the same type under data.list.
 */
package app.media2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaTopicList {
	@SerializedName("medias")
	@Expose
	public List<MediaResponse.MediaResponseData.MediaTopic> topics;

	public List<MediaResponse.MediaResponseData.MediaTopic> getTopics() {
		return topics;
	}

	public void setTopics(List<MediaResponse.MediaResponseData.MediaTopic> topics) {
		this.topics = topics;
	}
}
