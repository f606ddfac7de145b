/*
 * Sends history requests tagged with the host's user id and reports results to the BookRecordView.
 * A load gives it a page of BookBriefBean plus the next cursor, or the error.
 */
package tv.yixia.bb.readerkit.mvp.presenter;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.api2.ServerUrls;
import contract.BookRecordView;
import tv.yixia.bb.readerkit.mvp.bean.BookBriefBean;

/**
 * The signed-in user's reading history, a page at a time, and deleting records from it (ids joined
 * with commas). A delete answers onEditDone(1) when done, 0 when it failed.
 */
public class BookRecordPresenter extends ReaderPresenter {

    public final BookRecordView view;

    public BookRecordPresenter(Context context, Lifecycle lifecycle, BookRecordView view) {
        super(context, lifecycle);
        this.view = view;
    }

    public void loadRecords(String cursor) {
        Map<String, String> params = new HashMap<>();
        // userId gives "" when no one is signed in; the request is still sent.
        params.put("uid", userId());
        // A null cursor is sent as "", which asks for the first page.
        params.put("cursor", cursor == null ? "" : cursor);
        get(ServerUrls.ApiPaths.historyList, params, new Reply() {
            @Override
            public void onData(JSONObject data) {
                view.onRecordsLoaded(list(data, "list", BookBriefBean.class), data.optString("cursor"));
            }

            @Override
            public void onFailure(Throwable error) {
                view.onError(error);
            }
        });
    }

    public void deleteRecords(String bookIds) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", userId());
        // The ids go through unchanged, e.g. "12,34".
        params.put("book_ids", bookIds);
        get(ServerUrls.ApiPaths.historyDelete, params, new Reply() {
            @Override
            public void onData(JSONObject data) {
                // Any reply carrying the success code counts as done; its data is not read.
                view.onEditDone(1);
            }

            @Override
            public void onFailure(Throwable error) {
                // Reached for network errors, unreadable replies and non-success codes alike.
                view.onEditDone(0);
            }
        });
    }
}
