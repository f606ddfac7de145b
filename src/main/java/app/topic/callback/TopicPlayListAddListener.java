/*
 * Reports a play-list add outcome: the result with a string, or a Throwable.
 */
package app.topic.callback;

import com.yixia.plugin.tools.api.topic.TopicPlayListAddResult;

public interface TopicPlayListAddListener {

    void onPlayListAdded(TopicPlayListAddResult result, String s);

    void onPlayListAddFailed(Throwable t);

}
