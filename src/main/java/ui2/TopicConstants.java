/*
 * String constants: extra keys for topic name, media id, type, video count, data and display, a
 * history name, and two module names.
 */
package ui2;

public interface TopicConstants {
    String TOPIC_NAME_KEY = "EXTRA_TOPIC_NAME";
    String TOPIC_MEDIA_ID_KEY = "EXTRA_TOPIC_MEDIAID";
    String TOPIC_TYPE_KEY = "EXTRA_TOPIC_TYPE";
    String TOPIC_VIDEO_NUM_KEY = "EXTRA_TOPIC_VIDEONUM";
    String TOPIC_DATA_KEY = "EXTRA_TOPIC_DATA";
    String TOPIC_DISPLAY_KEY = "EXTRA_TOPIC_DISPLAY";
    String TOPIC_HISTORY_NAME = "topicHistory";


    String MODULE_NAME = "yixia.video.core";
    String MODULE_VIDEO = "video";
}
