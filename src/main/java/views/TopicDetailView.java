package views;

import com.mirovex.reader.model.BookBean;

import java.util.List;

import tv.yixia.bb.readerkit.mvp.bean.ModuleTopicBean;

/**
 * A topic's page (TopicDetailPresenter): the next page's cursor, the topic's header and a page of
 * its books, or a failure.
 */
public interface TopicDetailView {

    void showTopic(String pageCursor, ModuleTopicBean headerInfo, List<BookBean> dataList);

    void onError(Throwable throwable);
}
