/*
 * Shows a search screen with one list that holds either the opened-video history or the results of
 * a search. initView wires the buttons and adapter, makes sure the history table exists, and fills
 * the list through showHistory. search replaces the rows with a server reply. open records the
 * video in the history table and routes to its detail, and forget deletes a history row. All of
 * them share the rows list, which the adapter reads, so each change ends with
 * notifyDataSetChanged.
 */
package com.yixia.search.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.table.TableUtils;
import com.yixia.base.db.CallbackDispatcher;
import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.base.ui.BaseFragment;
import com.yixia.base.util.DebugUtil;
import com.yixia.db.search.VideoInfoSearchDao;
import com.yixia.mpsearch.R;
import com.yixia.router.MediaDetailFragmentRouter;
import com.yixia.router.router.YxRouter;
import com.yixia.search.bean.VideoInfoSearchBean;
import com.yixia.search.holder.VideoInfoHolder;
import com.yixia.widget.toast.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * 搜索: before a search, the videos opened from earlier searches (the history kept in SearchDb's
 * video table, newest first, each deletable); a search lists the matching videos. Opening a result
 * keeps it in the history and shows its detail.
 */
public class SearchFragment extends BaseFragment {

    /**
     * Retrofit-style declaration that ApiManager turns into the media search request; its reply
     * comes back as a raw string and is parsed by hand.
     */
    interface SearchApi {
        @GET("search/media.json")
        ApiRequest<String> searchMedia(@Query("keyword") String keyword, @Query("page") int page, @Query("count") int count);
    }

    /**
     * The adapter shows exactly these rows, whether they hold history or search results.
     */
    private final List<VideoInfoSearchBean> rows = new ArrayList<>();
    /**
     * Only the latest search request is kept here, so a new search or the view's end can cancel
     * it.
     */
    private ApiRequest<String> pending;
    /**
     * This stays null if the table or DAO could not be set up. Every history read and write checks
     * it, so the screen still searches without a history.
     */
    private VideoInfoSearchDao historyDao;
    private EditText input;
    private TextView listTitle;
    private RecyclerView list;

    @Override
    protected int getLayoutId() {
        return R.layout.mpsearch_search_fragment;
    }

    @Override
    protected void initView() {
        input = (EditText) getView().findViewById(R.id.search_input);
        listTitle = (TextView) getView().findViewById(R.id.search_list_title);
        list = (RecyclerView) getView().findViewById(R.id.search_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<VideoInfoHolder>() {
            @Override
            public VideoInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                VideoInfoHolder holder = new VideoInfoHolder(parent);
                // Both listeners take the row from the clicked view's tag, so the holder must tag
                // those views with the bound VideoInfoSearchBean or the cast fails.
                holder.setOnClickListeners(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        open((VideoInfoSearchBean) v.getTag());
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        forget((VideoInfoSearchBean) v.getTag());
                    }
                });
                return holder;
            }

            @Override
            public void onBindViewHolder(VideoInfoHolder holder, int position) {
                holder.bindVideo(rows.get(position));
            }

            @Override
            public int getItemCount() {
                return rows.size();
            }
        });
        getView().findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces counts as empty and brings back the
                // history.
                search(input.getText().toString().trim());
            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed, and other actions return false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(input.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        try {
            // The table is created if missing before the DAO is built, so the first queryAll on a
            // fresh install finds an empty table instead of failing.
            TableUtils.createTableIfNotExists(CallbackDispatcher.getInstance().getConnectionSource(), VideoInfoSearchBean.class);
            historyDao = new VideoInfoSearchDao(VideoInfoSearchBean.class);
        } catch (SQLException e) {
            DebugUtil.logException(e);
        }
        showHistory();
    }

    private void showHistory() {
        rows.clear();
        if (historyDao != null) {
            try {
                List<VideoInfoSearchBean> history = historyDao.queryAll();
                // Reverses the DAO's order so that, with rows in insert order, the latest opened
                // video comes first: videos opened as A, B, C show as C, B, A.
                Collections.reverse(history);
                for (VideoInfoSearchBean each : history) {
                    // Marking rows as cached tells the holder they came from the history and can
                    // be deleted, whereas search results keep isCache false.
                    each.isCache = true;
                }
                rows.addAll(history);
            } catch (SQLException e) {
                DebugUtil.logException(e);
            }
        }
        listTitle.setText(R.string.mpsearch_search_history);
        list.getAdapter().notifyDataSetChanged();
    }

    void search(String keyword) {
        // An empty keyword sends no request and goes back to the history.
        if (keyword.isEmpty()) {
            showHistory();
            return;
        }
        if (pending != null) {
            // Cancelling the previous request keeps an older reply from overwriting the rows of a
            // newer search.
            pending.cancel();
        }
        // Only the first page of 20 results is asked for, and there is no paging beyond it.
        pending = ApiManager.getInstance().create(SearchApi.class).searchMedia(keyword, 1, 20);
        pending.enqueue(new RequestCallback<String>() {
            @Override
            public void onComplete(String result) throws Exception {
                // The reply has to be a JSON object with a "list" array. Any other body throws out
                // of onComplete, and the rows stay as they were.
                JsonObject page = new JsonParser().parse(result).getAsJsonObject();
                List<VideoInfoSearchBean> found = new Gson().fromJson(page.get("list"),
                        new TypeToken<List<VideoInfoSearchBean>>() {
                        }.getType());
                rows.clear();
                // A reply without "list" gives null here, so the list is left empty under the
                // results title.
                if (found != null) {
                    rows.addAll(found);
                }
                listTitle.setText(R.string.mpsearch_search_result);
                list.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // getString needs an attached fragment, so the toast is skipped once the fragment
                // has left its activity.
                if (isAdded()) {
                    ToastUtil.show(getContext(), e instanceof ApiException
                            ? ((ApiException) e).getMsg() : getString(R.string.mp_page_load_failed));
                }
            }
        });
    }

    /** Keeps the video at the top of the history (once) and opens its detail. */
    void open(VideoInfoSearchBean video) {
        if (historyDao != null) {
            try {
                // Older rows with the same smid are removed first, so a video appears in the
                // history only once. A null smid never matches, so videos without one are not
                // de-duplicated.
                for (VideoInfoSearchBean old : historyDao.queryAll()) {
                    if (old.getSmid() != null && old.getSmid().equals(video.getSmid())) {
                        historyDao.delete(old);
                    }
                }
                // Resetting the id lets the generated-id insert give the row a fresh id. For
                // example, a video first stored as row 3 comes back as a new row after the others
                // and so shows first.
                video._id = 0;
                historyDao.insert(video);
            } catch (SQLException e) {
                DebugUtil.logException(e);
            }
        }
        // The MediaDetailActivity route carries no RouteFlag(false), so the detail opens at once
        // with smid in its RouterBundle.
        new YxRouter().createRouterService(getContext(), MediaDetailFragmentRouter.class)
                .startDetailActivity(video.getSmid());
    }

    void forget(VideoInfoSearchBean video) {
        if (historyDao != null) {
            try {
                // The delete works by the row's _id, which only rows read from the history carry.
                historyDao.delete(video);
            } catch (SQLException e) {
                DebugUtil.logException(e);
            }
        }
        // This removes the exact object that was clicked, so only that one row leaves the list.
        rows.remove(video);
        list.getAdapter().notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pending != null) {
            // onComplete writes to the views without checking isAdded, so cancelling here keeps a
            // late reply from touching a destroyed view.
            pending.cancel();
        }
    }
}
