/*
 * Shows the search page's history and hot-word lists and reports which keywords were seen or
 * clicked. onCreateView builds the views once. Each call of it then fetches hot words and posts a
 * HotWordTask that reads history on the thread pool. Hot words come from the launching intent's
 * "request_result" extra when present, otherwise from a network post. Parsed hot words feed
 * hotKeyAdapter and the common-search layout. History returns through the fragment's handler as
 * MSG_HISTORY_LOADED or MSG_HISTORY_EMPTY. Clicks on any list end in performSearch, which hands
 * the word and its source to the SearchListener given through setListener.
 */
package search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveto.player.R;
import com.mirovex.statistic.DeliverConstant;
import com.pelteno.view.KgNestedScrollView;
import com.kg.v1.search.SearchHotkeyLayout;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

import app.base.ClientShowFragment;
import app.db2.SearchModel;
import app.db2.SearchModelAdapter;
import screen.ScreenSize;
import app.device.util.FeedUiConfig;
import app.statistics.StatisticsReporter;
import app.api2.WebUrls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;

import com.raizlabs.android.dbflow.sql.language.SQLite;

//搜索热词与搜索历史页
public class SearchFragment extends ClientShowFragment
        implements View.OnClickListener, HotKeyHistoryAdapter.KeywordClickListener, Animator.AnimatorListener {
    public static final String TAG = "SearchFragment";
    public static final String HOT_WORD_REQUEST_TAG = "volley_SearchHotKeyAndHistoryFragment";
    /**
     * These are the handler message codes that HotWordTask sends and that handleMessageImpl
     * dispatches.
     */
    public static final int MSG_HISTORY_LOADED = 0x0102;
    public static final int MSG_HISTORY_EMPTY = 0x0103;

    public SearchListener listener;
    /**
     * True while the more button's rotation runs. This fragment's own Animator callbacks set and
     * clear it, and onClick checks it.
     */
    public boolean animating;

    public KgNestedScrollView scrollView;//整体列表
    public ViewGroup historyContainer;     //搜索历史
    public ImageView historyMoreButton;
    public ImageView historyClearButton;

    public RecyclerView historyRecycler;//历史列表
    public RecyclerView hotKeyRecycler; //热关键词列表

    public List<String> historyWords; //历史关键词列表数据
    public List<String> hotKeyWords;

    public HotKeyHistoryAdapter historyAdapter;
    public HotKeyHistoryAdapter hotKeyAdapter;

    public View commonSearchContainer;
    public SearchHotkeyLayout commonSearchLayout;

    public View contentView;

    /**
     * Holds the common-search words that onItemShown has handled since the last onResume, so each
     * word is reported at most once per resume.
     */
    public HashSet<String> visitedKeywords = new HashSet<>();

    public ViewGroup hotKeyContainer; //热关键词

    /**
     * Reused buffer for getLocationOnScreen, so a scroll event allocates nothing. Index 1 holds
     * the list's top y on screen.
     */
    public int[] historyLocation;
    /**
     * Set once the history list has been reported as shown. Only the scroll listener sets it, and
     * only to true.
     */
    public boolean historyExposed = false;

    public int[] hotKeyLocation;
    public boolean hotKeyExposed = false;

    public SearchFragment() {
        super();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle arguments) {
        // Views are inflated and wired only on the first call. A later call reuses the cached
        // contentView, but still reloads hot words and history below.
        if (null == contentView) {
            contentView = View.inflate(getContext(), R.layout.ui_search_hotkey_and_history, null);
            scrollView = (KgNestedScrollView) contentView.findViewById(R.id.search_root_scrollview);
            historyContainer = (LinearLayout) contentView.findViewById(R.id.layout_search_history);
            historyRecycler = (RecyclerView) contentView.findViewById(R.id.search_history_listview);
            historyMoreButton = (ImageView) contentView.findViewById(R.id.search_history_item_more_view);
            historyClearButton = (ImageView) contentView.findViewById(R.id.search_history_item_clear_img);
            hotKeyRecycler = (RecyclerView) contentView.findViewById(R.id.search_hotkey_listview);
            hotKeyContainer = (LinearLayout) contentView.findViewById(R.id.layout_search_hotkey);
            commonSearchContainer = contentView.findViewById(R.id.layout_search_common_search);
            commonSearchLayout = ((SearchHotkeyLayout) contentView.findViewById(R.id.search_common_search_listview));
            historyMoreButton.setOnClickListener(this);
            historyClearButton.setOnClickListener(this);

            // Both lists use two columns; drawDividers in SearchItemDecoration counts children in
            // pairs on that basis.
            GridLayoutManager historyLayoutManager = new GridLayoutManager(this.getContext(), 2);
            historyRecycler.setLayoutManager(historyLayoutManager);

            GridLayoutManager hotLayoutManager = new GridLayoutManager(this.getContext(), 2);
            hotKeyRecycler.setLayoutManager(hotLayoutManager);


            // Both lists share one decoration instance, which holds only the divider drawable and
            // the spacing.
            SearchItemDecoration decoration = new SearchItemDecoration(getContext());
            historyRecycler.addItemDecoration(decoration);
            hotKeyRecycler.addItemDecoration(decoration);

            // 初始化搜索历史列表
            historyWords = new ArrayList<>();
            // The boolean marks the adapter for hot words (true) or history (false). Both adapters
            // send clicks to this fragment as their KeywordClickListener.
            historyAdapter = new HotKeyHistoryAdapter(this.getContext(), false);
            historyAdapter.setListener(this);

            hotKeyWords = new ArrayList<>();
            hotKeyAdapter = new HotKeyHistoryAdapter(this.getContext(), true);
            hotKeyAdapter.setListener(this);

            historyRecycler.setAdapter(historyAdapter);
            hotKeyRecycler.setAdapter(hotKeyAdapter);

            historyLocation = new int[2];
            hotKeyLocation = new int[2];

            scrollView.setOnScrollChangedListener(new KgNestedScrollView.ScrollListener() {
                @Override
                public void onScrolled(int x, int y) {
                    // Any scroll notifies the listener, with no check of direction or distance.
                    if (null != listener) {
                        listener.onScrollDown();
                    }
                    //搜索历史展示的统计上报
                    if (null != historyRecycler) {
                        historyRecycler.getLocationOnScreen(historyLocation);
                    }

                    // The first time the history list's top is within the screen height, every
                    // history word is reported with source code 3. The flag is set before the
                    // empty check, so if history is empty at that moment nothing is reported
                    // later. The early return also skips the hot-word check for that scroll event.
                    if (historyLocation[1] <= ScreenSize.getScreenHeight() && !historyExposed && historyAdapter != null) {
                        historyExposed = true;
                        List<String> historyList = historyAdapter.getDataList();
                        if (historyList == null || historyList.isEmpty()) {
                            return;
                        }
                        for (String historyKeyword : historyList) {
                            StatisticsReporter.getInstance().reportSearchKeywordsShow(3, historyKeyword);
                        }
                    }

                    //热搜展示的上报数据
                    hotKeyRecycler.getLocationOnScreen(hotKeyLocation);
                    // The same one-time exposure report for hot words, with code 4. A null adapter
                    // returns before the flag is set, so a later scroll can still report.
                    if (hotKeyLocation[1] <= ScreenSize.getScreenHeight()) {
                        if (!hotKeyExposed) {

                            if(hotKeyAdapter == null){
                                return;
                            }

                            hotKeyExposed = true;
                            List<String> hotkeyList = hotKeyAdapter.getDataList();
                            if (hotkeyList == null || hotkeyList.isEmpty()) {
                                return;
                            }
                            for (String hotKeyWord : hotkeyList) {
                                StatisticsReporter.getInstance().reportSearchKeywordsShow(4, hotKeyWord);
                            }

                        }
                    }
                }
            });

            commonSearchLayout.setOnAdapterClickListener(new SearchHotkeyLayout.OnHotkeyClickListener() {
                @Override
                public void onItemShown(View v, String word) {
                    // Stops if the word was already handled since the last onResume.
                    if (visitedKeywords != null) {
                        for (String item : visitedKeywords) {
                            if (item.equals(word)) {
                                return;
                            }
                        }
                    }
                    // 只有在界面可见时，才上报对应曝光数据
                    if (mIsVisibleToUser) {
                        StatisticsReporter.getInstance().reportSearchKeywordsShow(2, word);
                    }
                    // The word is recorded even when the page is not visible, so it is not
                    // reported later in the same resume period.
                    visitedKeywords.add(word);
                }

                @Override
                public void onItemClicked(View v, String word) {
                    // Empty words are ignored: they are neither reported nor searched.
                    if (TextUtils.isEmpty(word)) {
                        return;
                    }
                    StatisticsReporter.getInstance().reportSearchHotwordClick(word);

                    //热搜词
                    performSearch(word, DeliverConstant.SearchFrom.FROM_HOT_SEARCH);
                }
            });
        }

        // Runs on every view creation, including when contentView is reused.
        requestHotWords();
        loadHistory();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending hot-word request sent under this page's tag.
        NetGo.cancel(HOT_WORD_REQUEST_TAG, 0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the skin attributes registered for the cached content view.
        SkinManager.with(contentView).cleanAttrs(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the set lets every common-search word be reported again after each resume;
        // renderHotkeys then redraws the layout.
        if (visitedKeywords != null) {
            //重置
            visitedKeywords.clear();
        }

        if (commonSearchLayout != null) {
            commonSearchLayout.renderHotkeys();
        }
    }

    /**
     * 请求热门搜索词
     */
    public void requestHotWords(){
        // When the launching intent already carries a non-empty "request_result", that body is
        // parsed directly and no request is made.
        Bundle bundle = getRequestResultBundle();
        if(bundle != null){
            String result = bundle.getString("request_result", null);
            parseHotWords(result);
            return;
        }
        // Cancelling first means repeated view creation does not stack requests under the same
        // tag.
        NetGo.cancel(HOT_WORD_REQUEST_TAG, 0);
        NetGo.post(WebUrls.V1ApiPaths.hotWords)
                .tag(HOT_WORD_REQUEST_TAG)
                .requestType(0)
                .enqueue(new SearchResponseCallback(this));
    }

    /**
     * Holds the fragment weakly so a pending request does not keep it alive. Both callbacks drop
     * the result, before any view is touched, when the fragment is gone or no longer added.
     */
    public static class SearchResponseCallback extends StringCallback {
        public WeakReference<SearchFragment> fragmentRef;

        public SearchResponseCallback(SearchFragment fragment) {
            super();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onSuccess(NetResponse<String> response) {
            SearchFragment owner = fragmentRef.get();
            if (owner == null) {
                return;
            }
            if (!owner.isAdded()) {
                return;
            }
            // A null response is passed on as an empty string, which parseHotWords treats as no
            // hot words.
            String result = "";
            if (null != response) {
                result = response.getBody();
            }

            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onResponse, result = " + result);
            }

            owner.parseHotWords(result);
        }

        @Override
        public void onFailure(NetException e) {
            SearchFragment owner = fragmentRef.get();
            if (owner == null) {
                return;
            }
            if (!owner.isAdded()) {
                return;
            }
            if (DebugLog.isDebug()) {
                DebugLog.d(TAG, "onErrorResponse, " + e.getMessage());
            }
            // A failure is handled like an empty body: the hot-word section is hidden.
            owner.parseHotWords(null);
        }
    }

    private void parseHotWords(String result) {
        // An empty or null body hides the hot-word section. It also returns before the common word
        // and common-search list are handled, so those keep their previous state.
        if (TextUtils.isEmpty(result)) {
            hotKeyContainer.setVisibility(View.GONE);
            return;
        }

        // Example: {"data":{"common":"c","hot":["a","b"],"commons":["x"]}} gives common "c",
        // thanData [a, b] and commons [x]. A body whose top value is not an object fails the cast
        // and leaves all three empty.
        String common = null;
        List<String> thanData = new ArrayList<>();
        List<String> commons = new ArrayList<>();
        // Any parse error is caught and parsing stops at that point, keeping what was read so far.
        // A missing "hot" array is treated as empty, so "commons" is still read.
        try {
            JSONTokener jsonTokener = new JSONTokener(result);
            JSONObject json = (JSONObject) jsonTokener.nextValue();
            JSONObject data = json.optJSONObject("data");
            common = data.optString("common");
            JSONArray commonsArr = data.optJSONArray("commons");  // 常用搜索词
            JSONArray hotKeys = data.optJSONArray("hot");         // 热搜词
            int length = hotKeys == null ? 0 : hotKeys.length();
            for (int i = 0; i < length; i++) {
                String word = hotKeys.optString(i);
                thanData.add(word);
            }

            if (commonsArr != null && commonsArr.length() > 0) {
                for (int i = 0; i < commonsArr.length(); i++) {
                    String word = commonsArr.optString(i);
                    commons.add(word);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The common word is sent only when it is non-empty.
        if (listener != null && !TextUtils.isEmpty(common)) {
            listener.onCommonWordReceived(common);
        }

        // onKeywordClick looks up positions in this list, which is the same list handed to the
        // adapter.
        hotKeyWords = thanData;
        if(hotKeyWords.size() > 0){
            hotKeyAdapter.setKeywords(0, hotKeyWords);
            hotKeyContainer.setVisibility(View.VISIBLE);
        }else{
            hotKeyContainer.setVisibility(View.GONE);
        }

        // With the search bar disabled, the common-search section is left untouched.
        if (!FeedUiConfig.isSearchBarEnabled()) {
            return;
        }

        if (commons.size() > 0) {

            // Previously clicked keys come from the intent extras only when "request_result" is
            // present, since getRequestResultBundle returns null otherwise. Empty values are
            // skipped.
            Bundle bundle = getRequestResultBundle();
            List<String> selectedKeys = new ArrayList<>();
            if (bundle != null) {
                String value1 = bundle.getString("click_key1");
                if (!TextUtils.isEmpty(value1)) {
                    selectedKeys.add(value1);
                }

                String value2 = bundle.getString("click_key2");
                if (!TextUtils.isEmpty(value2)) {
                    selectedKeys.add(value2);
                }
            }
            commonSearchLayout.mergeHotkeys(commons, selectedKeys);
            commonSearchContainer.setVisibility(View.VISIBLE);
        } else {
            commonSearchContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the activity's intent extras only when they hold a non-empty "request_result"
     * string, else null. Callers read null as no preloaded result.
     */
    private Bundle getRequestResultBundle(){
        Bundle ret = null;
        if(getActivity() == null || getActivity().getIntent() == null
                || getActivity().getIntent().getExtras() == null){
            return null;
        }
        Bundle bundle = getActivity().getIntent().getExtras();
        String result = bundle.getString("request_result",null);
        if(!TextUtils.isEmpty(result)){
            ret = bundle;
        }
        return ret;
    }

    @Override
    public void handleMessageImpl(Message msg) {
        // Codes other than the two history messages are ignored.
        switch (msg.what) {
            case MSG_HISTORY_LOADED:
                // The object is the keyword list that HotWordTask builds for MSG_HISTORY_LOADED.
                updateHistory((List<String>) msg.obj);
                break;
            case MSG_HISTORY_EMPTY:
                // An empty store collapses the history section with an animation instead of hiding
                // it at once.
                animateHistoryCollapse();
                break;
        }
    }

    private void loadHistory() {
        // Database access runs on the thread pool, and the result reaches the views through the
        // handler.
        ThreadPools.getInstance().post(new HotWordTask(true));
    }

    private void updateHistory(List<String> list) {
        // A null list keeps the current words, but the section is still shown if it has any and
        // its height is restored.
        if (list != null) {
            historyWords.clear();
            historyWords.addAll(list);
            refreshHistoryView();
        }

        if (historyContainer != null) {
            // An empty list does not hide the section here; the empty case goes through
            // MSG_HISTORY_EMPTY.
            if(historyWords.size() > 0){
                historyContainer.setVisibility(View.VISIBLE);
            }
            resetHistoryHeight();
        }
    }

    private void resetHistoryHeight() {
        if(null == historyContainer){
            return;
        }
        ViewGroup.LayoutParams params = historyContainer.getLayoutParams();
        // A height of exactly 0 is what animateHistoryCollapse leaves behind. Switching back to
        // WRAP_CONTENT makes the section visible again when new history arrives; other heights are
        // kept.
        if (params.height == 0) {
            historyContainer.getLayoutParams().height =
                    ViewGroup.LayoutParams.WRAP_CONTENT;
            historyContainer.setLayoutParams(historyContainer.getLayoutParams());
        }
    }

    public void refreshHistoryView() {
        if (historyAdapter != null && historyWords != null) {
            // The more button appears only above four words: five words show it, four hide it.
            historyMoreButton.setVisibility(historyWords.size() > 4 ?
                    View.VISIBLE : View.GONE);
            historyAdapter.setKeywords(1, historyWords);
        }
    }

    private void animateHistoryCollapse() {
        if (historyContainer != null) {
            // Shrinks the section from its measured height to 0 over 300 ms by rewriting its
            // layout height on each frame.
            ValueAnimator animator = ValueAnimator.ofInt(historyContainer.getMeasuredHeight(), 0);
            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    historyContainer.getLayoutParams().height = value.intValue();
                    historyContainer.setLayoutParams(historyContainer.getLayoutParams());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // When the collapse ends, pauses or is cancelled, the words are cleared and
                    // the adapter refreshed, which also hides the more button. The height stays 0
                    // until resetHistoryHeight runs.
                    historyWords.clear();
                    refreshHistoryView();
                }

                @Override
                public void onAnimationPause(Animator animation) {
                    historyWords.clear();
                    refreshHistoryView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    historyWords.clear();
                    refreshHistoryView();
                }
            });
            animator.start();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_history_item_more_view) {
            // Clicks during the rotation are ignored, so the button's half turn and the adapter
            // toggle stay in step.
            if (animating) //动画过程中忽略点击
            {
                return;
            }
            // The fragment is the animator listener: its onAnimationStart sets animating, and its
            // onAnimationEnd and onAnimationCancel clear it.
            historyMoreButton.animate()
                    .rotationBy(180)
                    .setListener(this)
                    .start();
            if (historyAdapter != null) {
                historyAdapter.toggleExpanded();
            }
        } else if (v.getId() == R.id.search_history_item_clear_img) {
            // Clearing runs on the thread pool and ends by sending MSG_HISTORY_EMPTY, which starts
            // the collapse.
            clearHistory();
        }
    }

    private void deleteHistory(String keyword) {
        ThreadPools.getInstance().post(new HotWordTask(keyword, 3));
    }

    private void clearHistory() {
        ThreadPools.getInstance().post(new HotWordTask(false));
    }

    public void saveHistory(String keyword) {
        // Stores the keyword as a new row; the same task then reloads history.
        ThreadPools.getInstance().post(new HotWordTask(keyword, 2));
    }

    @Override
    public void onAnimationStart(Animator animation) {
        animating = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        animating = false;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    /**
     * Runs one history database action off the UI thread: 0 loads, 1 deletes every row, 2 saves
     * the keyword, 3 runs a delete built with the keyword column and the keyword. Actions 2 and 3
     * then call loadHistory, which posts a new load task.
     */
    public class HotWordTask implements Runnable {
        public String keyword;
        public int action;

        public HotWordTask(String keyword, int action) {
            this.keyword = keyword;
            this.action = action;
        }

        /**
         * true creates a load task (action 0) and false a clear-all task (action 1); keyword stays
         * null either way.
         */
        public HotWordTask(boolean saveAdd) {
            this.action = (!saveAdd ? 1 : 0);
        }

        @Override
        public void run() {
            if (action == 0) {

                List<SearchModel> list = SQLite.select(new IProperty[0])
                        .c(SearchModel.class)
                        .a(SearchModelAdapter.idColumn, false)
                        .b(10)
                        .m();

                // A non-empty result is sent as MSG_HISTORY_LOADED with the keyword list, and no
                // rows sends MSG_HISTORY_EMPTY. Nothing is sent if the handler is null.
                if (list != null && !list.isEmpty()) {
                    List<String> keywords = new ArrayList<String>();
                    for (SearchModel model : list) {
                        keywords.add(model.getKeyWord());
                    }
                    Message message;
                    if (mWorkerHandler != null) {
                        message = mWorkerHandler.obtainMessage();
                        message.what = MSG_HISTORY_LOADED;
                        message.obj = keywords;
                        message.sendToTarget(); //通知UI线程更新搜索历史
                    }
                } else {
                    //没有搜索历史
                    if (mWorkerHandler != null) {
                        mWorkerHandler.sendEmptyMessage(MSG_HISTORY_EMPTY);
                    }
                }
            } else if (action == 1) {
                SQLite.delete()
                        .c(SearchModel.class)
                        .execute();
                // After clearing, the empty message follows so the history section collapses.
                mWorkerHandler.sendEmptyMessage(MSG_HISTORY_EMPTY);
            } else if (action == 2) {
                SearchModel model = new SearchModel();
                model.setKeyWord(keyword);
                model.save();
                // Reloads so the new keyword appears in the shown history.
                loadHistory();
            } else if (action == 3) {
                SQLite.delete()
                        .c(SearchModel.class)
                        .b(SearchModelAdapter.keyWordColumn.e(keyword))
                        .execute();
                loadHistory(); //历史记录有删除时，就重新加载历史记录
            }
        }
    }

    @Override
    public void onKeywordClick(int from, int position) {
        // An unmatched source or an out-of-range position leaves keyword empty, so no search
        // starts and nothing is reported.
        String keyword = "";
        DeliverConstant.SearchFrom groupSource = DeliverConstant.SearchFrom.FROM_HOT_SEARCH;
        //历史词条
        if (from == 1) {
            if (null != historyWords && historyWords.size() > position) {
                keyword = historyWords.get(position);
                //搜索下拉词点击统计上报
                StatisticsReporter.getInstance().reportSearchDropdownClickSimple(keyword, "", "2");
                groupSource = DeliverConstant.SearchFrom.FROM_HISTORY;
            }
        }
        //热词
        else if (from == 0) {
            if (null != hotKeyWords && hotKeyWords.size() > position) {
                // The hot-word report also carries the text currently typed, or an empty string
                // when there is no listener.
                keyword = hotKeyWords.get(position);
                //搜索下拉词点击统计上报
                StatisticsReporter.getInstance().reportSearchDropdownClickSimple(keyword, listener == null ? "" : listener.getCurrentKeyword(), "1");

                //猜你想要(下拉词点击)
                groupSource = DeliverConstant.SearchFrom.FROM_GUASS_YOUR_WANT;
            }
        }
        if (!TextUtils.isEmpty(keyword)) {
            performSearch(keyword, groupSource);
        }
    }

    public interface SearchListener {
        /**
         * Notify listener when an word is selected.
         */
        void onWordSelected(String keyword, DeliverConstant.SearchFrom groupSource);

        /**
         * 当前搜索框输入的关键词
         */
        String getCurrentKeyword();

        /**
         * 列表滑动时回调
         */
        void onScrollDown();

        /**
         * 接收常用搜索关键词
         */
        void onCommonWordReceived(String commonWord);
    }

    /**
     * Without a listener, searches, scroll notices and the common word are dropped.
     */
    public void setListener(SearchListener listener) {
        this.listener = listener;
    }

    private void performSearch(String keyword, DeliverConstant.SearchFrom groupSource) {
        if (listener != null) {
            listener.onWordSelected(keyword, groupSource);
        }
    }
}
