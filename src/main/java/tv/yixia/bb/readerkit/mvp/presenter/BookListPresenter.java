package tv.yixia.bb.readerkit.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import com.mirovex.reader.model.BookBean;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.api2.ServerUrls;
import contract.BookListView;

/**
 * The pages of a book list: the books an editor picked for a store module (loadBooks), or the books
 * ranked by a statistic (loadBooksByType). The id names the list, cursor the page ("" the first).
 */
public class BookListPresenter extends ReaderPresenter {

    public final BookListView view;

    public BookListPresenter(Context context, Lifecycle lifecycle, BookListView view) {
        super(context, lifecycle);
        this.view = view;
    }

    public void loadBooks(String id, String cursor) {
        load(ServerUrls.ApiPaths.storeEditorRec, id, cursor);
    }

    public void loadBooksByType(String id, String cursor) {
        load(ServerUrls.ApiPaths.searchByStats, id, cursor);
    }

    private void load(String url, String id, String cursor) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id == null ? "" : id);
        params.put("cursor", cursor == null ? "" : cursor);
        get(url, params, new Reply() {
            @Override
            public void onData(JSONObject data) {
                view.onBooksLoaded(list(data, "list", BookBean.class), data.optString("cursor"));
            }

            @Override
            public void onFailure(Throwable error) {
                view.onError(error);
            }
        });
    }
}
