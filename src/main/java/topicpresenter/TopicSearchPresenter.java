/*
 * Drives the topic search page. A blank keyword lists hot topics through the list builder, and any
 * other keyword runs the search builder. Both builders report pages to onResult, which puts a
 * marker row first on the first page before handing the rows to the view. The stored keyword
 * decides which builder loadMore continues, so search must run before paging. createTopic adds a
 * topic and hands it to the view as the selection.
 */
package topicpresenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.plugin.tools.api.topic.TopicEntity;
import com.yixia.topic.model.TopicVertexEntity;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import app.presenter.BasePresenter;
import topic.request.TopicAddBuilder;
import topic.request.TopicListBuilder;
import topic.request.TopicListener;
import topic.request.TopicPageListener;
import topic.request.TopicSearchBuilder;
import topicview.TopicSearchView;

/**
 * 搜索话题页的 presenter: 没有关键词时列出热门话题 (第一页最前面是"不使用话题"), 有关键词时搜索
 * (第一页里没有同名话题时, 最前面是"创建新话题"); 翻页接着当前的列表; 创建话题成功即选中它.
 */
public class TopicSearchPresenter extends BasePresenter<TopicSearchView> implements TopicPageListener {

    public TopicSearchBuilder searchBuilder;
    public TopicListBuilder hotBuilder;
    /**
     * Starts empty, so loadMore before any search pages the hot list.
     */
    public String keyword = "";
    public String uid;
    public Bundle arguments;

    /**
     * Must run before search, loadMore or createTopic, because both builders stay null until here.
     */
    public void init(Context context, Bundle arguments) {
        this.arguments = arguments;
        searchBuilder = TopicSearchBuilder.create().setListener(this);
        hotBuilder = TopicListBuilder.create().setListener(this);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void search(String keyword) {
        // A null keyword becomes empty and spaces are trimmed: "  cat " searches "cat", while "
        // " lists hot topics.
        String word = keyword == null ? "" : keyword.trim();
        this.keyword = word;
        if (TextUtils.isEmpty(word)) {
            // The idle builder is released and gets this presenter as its listener again before
            // the other one starts.
            searchBuilder.release();
            searchBuilder.setListener(this);
            hotBuilder.refresh();
        } else {
            hotBuilder.release();
            hotBuilder.setListener(this);
            searchBuilder.search(word);
        }
    }

    public void loadMore() {
        if (TextUtils.isEmpty(keyword)) {
            hotBuilder.loadMore();
        } else {
            searchBuilder.loadMore();
        }
    }

    public void createTopic(String name) {
        TopicAddBuilder.create().setListener(new TopicListener() {
            @Override
            public void onConnectError(ConnectException e) {
                if (view != null) {
                    view.showError(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                if (view != null) {
                    view.showError(true);
                }
            }

            @Override
            public void onSuccess(TopicEntity entity) {
                // If the answer carries no name, the typed name fills it so the selected topic has
                // one.
                if (entity.getName() == null) {
                    entity.setName(name);
                }
                if (view != null) {
                    view.onTopicSelected(entity);
                }
            }
        }).add3(name, "", uid == null ? "" : uid);
    }

    @Override
    public void onResult(List<TopicEntity> list, int currentPage, boolean firstPage, boolean hasNextPage) {
        if (view == null) {
            return;
        }
        List<TopicEntity> rows = new ArrayList<>();
        // The marker row is added only on the first page, so paging never repeats it.
        if (firstPage) {
            if (TextUtils.isEmpty(keyword)) {
                TopicVertexEntity unused = new TopicVertexEntity();
                unused.unused = true;
                rows.add(unused);
            } else if (!containsName(list, keyword)) {
                TopicVertexEntity newTopic = new TopicVertexEntity();
                newTopic.newTopic = true;
                newTopic.setName(keyword);
                rows.add(newTopic);
            }
        }
        if (list != null) {
            rows.addAll(list);
        }
        // The view gets the following page number: after page 1 it receives 2.
        view.showResults(rows, currentPage + 1, firstPage, hasNextPage);
    }

    /**
     * A null list, or null entries in it, count as no match.
     */
    private static boolean containsName(List<TopicEntity> list, String name) {
        if (list != null) {
            for (TopicEntity entity : list) {
                if (entity != null && name.equals(entity.getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onError(Throwable throwable, boolean firstPage) {
        if (view != null) {
            // firstPage is passed through unchanged, so the view can tell a failed first page from
            // a failed later page.
            view.showError(firstPage);
        }
    }

    @Override
    public void onConnectError(ConnectException e, boolean firstPage) {
        if (view != null) {
            view.showError(firstPage);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // The null checks cover a presenter detached before init ran.
        if (searchBuilder != null) {
            searchBuilder.release();
        }
        if (hotBuilder != null) {
            hotBuilder.release();
        }
    }
}
