/*
 * Contract for a screen that adds a playlist: it supplies the name and id, toggles loading, and
 * receives the add result or error.
 */
package app.feed;

import app.base.BaseView;

import com.yixia.plugin.tools.api.topic.TopicPlayListAddResult;

public interface TopicPlayListView extends BaseView {


    void onPlayListAddError(Throwable throwable);


    void onPlayListAddSuccess(TopicPlayListAddResult result, String playListName);


    String getName();


    void setLoadingVisible(boolean visibule);


    String getPlayListId();

}
