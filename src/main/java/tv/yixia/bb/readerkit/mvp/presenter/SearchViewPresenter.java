/*
 * Backs the search screen with two separate sources. requestHotWords makes one GET through the
 * inherited ReaderPresenter.get and hands the parsed reply to the view. The history methods call
 * straight through to a SearchHistory that each presenter builds for itself. The two paths share
 * only the view reference, and the history calls do not need a request to have run first.
 */
package tv.yixia.bb.readerkit.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.mirovex.reader.model.BookBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

import app.api2.ServerUrls;
import views.SearchView;

/**
 * The search screen: the hot books the server suggests, and the search history kept on the device.
 */
public class SearchViewPresenter extends ReaderPresenter {

    public final SearchView view;
    public final SearchHistory history;

    public SearchViewPresenter(Context context, Lifecycle lifecycle, SearchView view) {
        super(context, lifecycle);
        this.view = view;
        this.history = new SearchHistory();
    }

    /** A failed request leaves the suggestions empty. */
    public void requestHotWords() {
        get(ServerUrls.ApiPaths.searchRecommend, new HashMap<String, String>(), new Reply() {
            @Override
            public void onData(JSONObject data) {
                // list(data, "list", BookBean.class) parses the reply's "list" array into BookBean
                // objects, which the view shows as the hot words.
                view.showHotWords(list(data, "list", BookBean.class));
            }

            @Override
            public void onFailure(Throwable error) {
                // showHotWords gets null here but a parsed list on success, so the view tells a
                // failure apart by the null.
                view.showHotWords(null);
            }
        });
    }

    public List<String> getSearchHistory() {
        return history.load();
    }

    public void saveSearchWord(String word) {
        history.save(word);
    }

    public void deleteSearchWord(String word) {
        history.delete(word);
    }
}
