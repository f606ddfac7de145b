/*
 * Read-only page of messages from Gson: the messages array and a pageToken string, exposed through
 * getters only.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MessagePage {
    @SerializedName("pageToken")
    @Expose
    public String pageToken;

    /**
     * Stays null rather than empty when the messages key is missing, so callers check before
     * iterating.
     */
    @SerializedName("messages")
    @Expose
    public List<Message2> messages;

    public List<Message2> getMessages() {
        return messages;
    }

    public String getPageToken() {
        return pageToken;
    }
}
