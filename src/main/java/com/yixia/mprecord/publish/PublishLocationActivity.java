/*
 * Lets the user pick a place from a list of nearby or searched points of interest. On open it asks
 * PoiService for the device location, then builds a nearby or keyword request and pages its
 * results into a load-more list. Each edit to the search box restarts a 500 ms wait before a
 * keyword query is issued, and clearing the box empties the list. Every query replaces the shared
 * poiRequest field, and each result callback compares its own request against that field, so
 * results from a query that has since been replaced are dropped.
 */
package com.yixia.mprecord.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.ui.BaseActivity;
import util.ListUtils;
import com.yixia.bean.map.LatLng2;
import com.yixia.bean.map.MpPoiBean;
import com.yixia.bridge.location.LocationListener;
import com.yixia.bridge.location.PoiRequest;
import com.yixia.fragmentmanager.KeyboardUtils;
import com.yixia.miaopai.poi.PoiService;
import com.yixia.mprecord.R;
import com.yixia.upload.util.LogUtil;
import com.yixia.video.videoeditor.uilibs.recyclerview.adapter.LoadMoreAdapter;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class PublishLocationActivity extends BaseActivity implements View.OnFocusChangeListener {

    private RecyclerView recyclerView;
    private PoiListAdapter poiAdapter;
    /**
     * Pages of results accumulate here across load-more calls and are emptied only by search(), so
     * an empty later page leaves earlier rows in place.
     */
    private List<MpPoiBean> poiList = new ArrayList<>();
    private LoadMoreAdapter loadMoreAdapter;
    /**
     * The query whose results are accepted. search() sets it to null until the delayed runnable or
     * a location fix builds a new one, and while it is null loadPoiData does nothing.
     */
    private PoiRequest poiRequest;
    private EditText searchEdit;
    /**
     * An empty keyword selects a nearby search, and a non-empty one selects a keyword search.
     */
    private String keyword = "";
    private View searchIcon;
    private View noDataView;
    private Handler handler = new Handler();
    /**
     * Stays null until the first location fix arrives; retrySearch uses it to skip locating again.
     */
    private LatLng2 currentLocation;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PublishLocationActivity.class);
        // The caller must match request code 233 in its onActivityResult.
        activity.startActivityForResult(intent, 233);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mprecord_publish_location_content);
        initViews();
        loadLocation();
    }

    private void initViews() {
        poiAdapter = new PoiListAdapter(this);
        findView(R.id.refresh_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyword = "";
                // setText("") fires the text watcher, so search("") also runs, clearing the list
                // and nulling the old request before the new location fix builds a nearby query.
                searchEdit.setText("");
                loadLocation();
            }
        });
        loadMoreAdapter = new LoadMoreAdapter(poiAdapter);
        recyclerView = (RecyclerView) findView(R.id.recycleview);
        noDataView = findView(R.id.mprecord_publish_location_nodata);
        recyclerView.setLayoutManager(new BaseLinearLayoutManager(this));
        recyclerView.setAdapter(loadMoreAdapter);
        // Load-more stays off until a first non-empty page arrives.
        loadMoreAdapter.setLoadMoreState(false,false);
        findView(R.id.mprecord_location_search).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    KeyboardUtils.showKeyboard(searchEdit);
                }
                // Returning false lets the view's normal handling go on, so the click listener set
                // on the same view below still runs.
                return false;
            }
        });
        searchIcon = findView(R.id.mprecord_location_search_iv);
        searchEdit = (EditText) findView(R.id.mprecord_location_search_ed);
        searchEdit.setOnFocusChangeListener(this);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text watcher has already searched this text, so this call only restarts
                    // the 500 ms wait for the same keyword.
                    search(v.getText().toString());
                }
                return false;
            }
        });
        findView(R.id.mprecord_publish_location_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(searchEdit);
                finish();
            }
        });

        findView(R.id.mprecord_location_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.performClick();
            }
        });

        loadMoreAdapter.setLoadMoreEnabled(true);
        loadMoreAdapter.setFooterLayouts(R.layout.mpuilibs_loading_view_layout, R.layout.mpuilibs_loadend_view_layout);
        loadMoreAdapter.setOnLoadMoreListener(new LoadMoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more subscribes again to the current poiRequest, and its results are
                // appended to poiList, not swapped in.
                loadPoiData();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit goes through search(), which collapses fast typing into a single
                // delayed query.
                search(s.toString());
            }
        });

    }

    /**
     * Example: typing "c", "ca", "caf" less than 500 ms apart removes and reposts the runnable
     * each time, so only one query, for "caf", runs 500 ms after the last key. Nulling poiRequest
     * first makes any result still arriving for an earlier query fail the identity check in
     * loadPoiData.
     */
    private void search(String s) {
        LogUtil.debug("PublishLocationActivity", "start searching " + s);
        keyword = s;
        poiRequest = null;
        if (!TextUtils.isEmpty(keyword)) {
            poiList.clear();
            loadMoreAdapter.setData(poiList);
            loadMoreAdapter.setLoadMoreState(false,false);
            handler.removeCallbacks(searchRunnable);
            handler.postDelayed(searchRunnable, 500);
        } else {
            // A search posted earlier is not removed on this path. If it fires, retrySearch sees
            // the empty keyword and runs a nearby search.
            poiList.clear();
            loadMoreAdapter.setData(poiList);
        }
    }

    private Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            retrySearch();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending searchRunnable so it cannot run after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    private void loadLocation() {
        // The keyword is read when the fix arrives, not when the request starts. onLocationFailed
        // does nothing, so no request is built and the list stays as it was.
        PoiService.getInstance().requestLocation(new LocationListener() {
            @Override
            public void onLocated(LatLng2 locatonLatLng) {
                currentLocation = locatonLatLng;
                if (TextUtils.isEmpty(PublishLocationActivity.this.keyword)) {
                    poiRequest = PoiService.getInstance().searchNearby(PublishLocationActivity.this.currentLocation, PublishLocationActivity.this.keyword);
                } else {
                    poiRequest = PoiService.getInstance().searchByKeyword(PublishLocationActivity.this.keyword);
                }
                loadPoiData();
            }

            @Override
            public void onLocationFailed() {
            }
        });
    }

    private void retrySearch() {
        // A keyword search needs no location. A nearby search with no location yet locates first,
        // and loadLocation builds the request from whatever keyword is current at that time.
        if (!TextUtils.isEmpty(keyword)) {
            poiRequest = PoiService.getInstance().searchByKeyword(keyword);
            loadPoiData();
        } else if (currentLocation != null) {
            poiRequest = PoiService.getInstance().searchNearby(currentLocation, keyword);
            loadPoiData();
        } else {
            loadLocation();
        }
    }

    /**
     * Copies the request into a final local so that both callbacks can tell whether poiRequest has
     * since been replaced. A non-empty page is appended and shown with load-more enabled. An empty
     * page or an error turns load-more off.
     */
    private void loadPoiData() {
        if (poiRequest != null) {
            final PoiRequest request = poiRequest;
            poiRequest.getObservable().subscribe(new Action1<List<MpPoiBean>>() {
                @Override
                public void call(List<MpPoiBean> poiBeans) {
                    // The activity may be finishing, or a newer query may have replaced this
                    // request, by the time results arrive.
                    if (!isFinishing() && request == poiRequest) {
                        if (ListUtils.isNotEmpty(poiBeans)) {
                            noDataView.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            poiList.addAll(poiBeans);
                            loadMoreAdapter.setData(poiList);
                            loadMoreAdapter.setLoadMoreState(true,true);
                        } else {
                            // The no-data view appears only when nothing at all has been loaded
                            // for this query; an empty later page just ends paging.
                            if (ListUtils.isEmpty(poiList)) {
                                noDataView.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                            loadMoreAdapter.setLoadMoreState(false,false);
                        }
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    LogUtil.debug("PublishLocationActivity", "poi request failed " + throwable);
                    if (!isFinishing() && request == poiRequest) {
                        // A failed page keeps the rows already shown and only stops load-more.
                        loadMoreAdapter.setLoadMoreState(false,false);
                    }
                }
            });
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }


}
