package tv.yixia.bb.readerkit.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.api2.ServerUrls;
import tv.yixia.bb.readerkit.mvp.bean.BookResultBean;
import views.SearchResultView;

/**
 * Searches books by a word, a page at a time (cursor "" the first page); loadMore says the page is
 * appended to the shown results. A searched word goes into the search history.
 */
public class SearchResultPresenter extends ReaderPresenter {

    public final SearchResultView view;
    public final SearchHistory history;

    public SearchResultPresenter(Context context, Lifecycle lifecycle, SearchResultView view) {
        super(context, lifecycle);
        this.view = view;
        this.history = new SearchHistory();
    }

    public void searchBooks(String cursor, String keyword, boolean loadMore) {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", keyword == null ? "" : keyword);
        params.put("cursor", cursor == null ? "" : cursor);
        get(ServerUrls.ApiPaths.searchBook, params, new Reply() {
            @Override
            public void onData(JSONObject data) {
                view.showBooks(list(data, "list", BookResultBean.class), data.optString("cursor"));
            }

            @Override
            public void onFailure(Throwable error) {
                view.onError(error);
            }
        });
    }

    public void saveSearchWord(String word) {
        history.save(word);
    }
}
