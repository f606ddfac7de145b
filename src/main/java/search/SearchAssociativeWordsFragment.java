/*
 * Fetches suggestion words for a typed keyword and lists them, with topic cards first and plain
 * keywords after them. searchWords cancels any pending tagged request and posts a new one. The
 * static callback holds the fragment weakly and, while the fragment is still added, passes the
 * body to parseResponse, which rebuilds the rows and hands them to the adapter. Item clicks are
 * reported to statistics and the title goes to the weakly held Callback2. The start of a touch
 * scroll triggers onScrollDown. A keyword set before the view exists is requested again in
 * onCreateView.
 */
package search;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import annotation.Nullable;

import app.base.ClientShowFragment;
import app.statistics.StatisticsReporter;

import com.lanveto.player.R;
import com.mirovex.statistic.DeliverConstant;
import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.SimpleListView;

import feature.FeatureSwitch;

import app.api2.WebUrls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;
import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.lab.logger.DebugLog;

public class SearchAssociativeWordsFragment extends ClientShowFragment implements AdapterView.OnItemClickListener {
    public static final String SEARCH_ASSOCIATIVE_TAG = "SearchAssociativeWordsFragment";
    public static final String SEARCH_FRAGMENT_TAG = "SearchFragment";

    public View rootView;

    public SearchSuggestAdapter adapter;
    public SimpleListView listView;

    public String keyword;

    public List<SearchSuggestAdapter.SearchItem> items;

    /**
     * 联想词查询
     */
    public void searchWords(String keyword) {
        this.keyword = keyword;
        // Before the fragment is added, only the keyword is kept; onCreateView sends the request
        // for it later.
        if (isAdded()) {
            // Cancelling by tag first leaves only the newest keyword's request pending.
            NetGo.cancel(SEARCH_ASSOCIATIVE_TAG, 0);
            Map<String, Object> params = new HashMap<>();
            params.put("keyword", keyword);
            PostRequest request = NetGo.post(WebUrls.CommentApiPaths.searchSuggest).requestType(0);
            request.tag(SEARCH_ASSOCIATIVE_TAG).addObjectParams(params).enqueue(new SearchResponseCallback(this));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is reused across view recreation, so the list, adapter and listeners are set up
        // only once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ui_search_associative_words, container, false);

            SkinManager.with(rootView).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel)
                    .applySkin(false);

            listView = (SimpleListView) rootView.findViewById(R.id.search_key_history_list_view);
            listView.setOnItemClickListener(this);

            items = new ArrayList<>();

            if (adapter == null) {
                adapter = new SearchSuggestAdapter(getActivity());
            }
            listView.setAdapter(adapter);

            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // Only the start of a finger-driven scroll is reported; flings and the return
                    // to idle are ignored.
                    if (scrollState == SCROLL_STATE_TOUCH_SCROLL && listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onScrollDown();
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });

        }
        if (!TextUtils.isEmpty(keyword)) {
            searchWords(keyword);
        }

        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the tagged request stops a reply from arriving for a destroyed fragment.
        NetGo.cancel(SEARCH_ASSOCIATIVE_TAG, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            // release unregisters the adapter from EventBus and detaches its follow presenter.
            adapter.release();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check ignores positions outside the current suggestions, for example a click
        // before any response has arrived.
        if (items != null && position >= 0 && position < items.size()) {
            SearchSuggestAdapter.SearchItem item = items.get(position);
            StatisticsReporter.getInstance().reportSearchDropdownClickSimple(item.title, keyword, "4");

            dispatchWord(item.title);
        }
    }

    private void dispatchWord(String word) {
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onWordSelected(word, DeliverConstant.SearchFrom.FROM_ASSO);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void handleMessageImpl(Message msg) {

    }

    /**
     * 联想词查询回调
     */
    public static class SearchResponseCallback extends StringCallback {

        /**
         * A weak reference keeps a pending request from holding the fragment in memory. If the
         * fragment has been collected, both callbacks return without doing anything.
         */
        public WeakReference<SearchAssociativeWordsFragment> fragmentRef;

        public SearchResponseCallback(SearchAssociativeWordsFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onFailure(NetException exp) {
            final SearchAssociativeWordsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }
            if (DebugLog.isDebug()) {

                DebugLog.d(SEARCH_FRAGMENT_TAG, "onErrorResponse, " + exp.getMessage());
            }
            // A failure is handled as a null body. The parse then fails inside parseResponse's
            // try, so the adapter gets an empty list and the suggestions are cleared.
            handleResponse(fragment, null);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            final SearchAssociativeWordsFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            if (!fragment.isAdded()) {
                return;
            }

            // A null response leaves an empty body, which also fails to parse and clears the list.
            String responseStr = "";
            if (response != null) {
                responseStr = response.getBody();
            }

            if (DebugLog.isDebug()) {
                DebugLog.d(SEARCH_FRAGMENT_TAG, "onResponse, result = " + responseStr);
            }

            handleResponse(fragment, responseStr);
        }
    }

    public static void handleResponse(SearchAssociativeWordsFragment fragment, String response) {
        fragment.parseResponse(response);
    }

    private void parseResponse(String response) {
        // Rows go into a fresh local list, and it is published even after an exception. Any row
        // added before the failure is still shown.
        List<SearchSuggestAdapter.SearchItem> items = new ArrayList<>();
        try {
            JSONTokener jsonTokener = new JSONTokener(response);
            JSONObject json = (JSONObject) jsonTokener.nextValue();
            JSONObject data = json.optJSONObject("data");
            JSONArray topicArray = data.optJSONArray("topicInfos");

            // Topic rows are built only when the topic feature switch is on, and they always come
            // before the keyword rows.
            if (FeatureSwitch.isTopicEnabled()
                    && topicArray != null) {
                int length = topicArray.length();

                for (int i = 0; i < length; i++) {
                    SearchSuggestAdapter.SearchItem item = new SearchSuggestAdapter.SearchItem();

                    JSONObject topicJson = topicArray.optJSONObject(i);

                    // Each topic object is re-serialised and mapped to a BbMediaItem through Gson.
                    // Its title and media id are then copied onto the row.
                    item.mediaItem = GsonWrapper.buildGson().fromJson(topicJson.toString(), BbMediaItem.class);

                    item.title = item.mediaItem.getBbMediaBasic().getTitle();
                    item.mediaId  = item.mediaItem.getMediaId();
                    item.isTopic = true;

                    items.add(item);
                }
            }

            JSONArray keywords = data.optJSONArray("keywords");
            // A missing keywords array throws here, which ends the parse with only the topic rows
            // collected so far.
            int length = keywords.length();

            for (int i = 0; i < length; i++) {
                SearchSuggestAdapter.SearchItem item = new SearchSuggestAdapter.SearchItem();
                String word = keywords.optString(i);

                item.isTopic = false;
                item.title = word;

                items.add(item);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The field is replaced with the same rows given to the adapter, so onItemClick indexes
        // the list the adapter shows.
        this.items = items;

        adapter.setItems(keyword, items);
        adapter.notifyDataSetChanged();
    }

    /**
     * The listener is held weakly, so the host must keep its own reference or callbacks stop
     * silently.
     */
    public WeakReference<Callback2> listenerRef;

    public void setListener(Callback2 listener) {
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Implemented by the host. It receives a chosen suggestion, tagged as coming from the
     * associative list, and the start of a touch scroll.
     */
    public interface Callback2 {

        void onWordSelected(String word, DeliverConstant.SearchFrom from);

        void onScrollDown();
    }
}
