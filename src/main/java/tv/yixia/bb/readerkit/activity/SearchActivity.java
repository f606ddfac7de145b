/*
 * Search entry screen: it shows saved search words above a list of hot words in one RecyclerView,
 * and sends a chosen or typed word to the result page. initViews stacks the two adapters through a
 * MergeAdapter and asks the presenter for hot words, which arrive later through showHotWords.
 * History is reloaded from the presenter on every onResume, so words saved before leaving show up
 * on return. Each search path saves the word through the presenter before opening the result page.
 */
package tv.yixia.bb.readerkit.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnEditorAction;

import com.lanveto.player.R;
import com.mirovex.reader.model.BookBean;

import views.SearchView;

import app.util5.InputUtils;
import app.util5.PageRouter;

import tracking.DeliveryHelper;

import cache.MergeAdapter;

import java.util.List;

import tv.yixia.bb.readerkit.adapter.SearchHotWordAdapter;
import tv.yixia.bb.readerkit.adapter.SearchWordAdapter;
import tv.yixia.bb.readerkit.base.BaseActivity;
import tv.yixia.bb.readerkit.mvp.presenter.SearchViewPresenter;

public class SearchActivity extends BaseActivity implements SearchView {

    @BindView(R.id.answer_option_btn)
    public EditText mContentEditText;
    @BindView(R.id.alwaysShow)
    public RecyclerView mRecyclerView;

    /**
     * Filled by showHotWords once the presenter's request answers; added second, so hot words come
     * after history.
     */
    public SearchHotWordAdapter hotWordAdapter;
    /**
     * Holds search history; added first to the merged adapter, so history rows are listed before
     * hot words.
     */
    public SearchWordAdapter wordAdapter;

    public SearchViewPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(tv.yixia.bb.readerkit.R.layout.activity_search);
        ButterKnife.bind(this);
        initViews();

        DeliveryHelper.trackPageShow("", "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading here rather than in onCreate picks up words saved by onWordSelected or
        // startSearchWordTask when the user comes back from the result page.
        loadSearchHistory();
    }

    private void initViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        wordAdapter = new SearchWordAdapter(this, this);
        hotWordAdapter = new SearchHotWordAdapter(this, this);
        MergeAdapter mergeAdapter = new MergeAdapter();
        mergeAdapter.addAdapter(wordAdapter);
        mergeAdapter.addAdapter(hotWordAdapter);
        mRecyclerView.setAdapter(mergeAdapter);

        // The presenter must exist before onResume calls loadSearchHistory; onCreate always
        // finishes initViews before onResume runs, so the order holds.
        presenter = new SearchViewPresenter(this, this.getLifecycle(), this);
        presenter.requestHotWords();
    }

    private void loadSearchHistory() {
        List<String> dataList = presenter.getSearchHistory();
        wordAdapter.setDataList(dataList);
        wordAdapter.notifyDataSetChanged();

    }

    @Override
    public void showHotWords(List<BookBean> dataList) {
        hotWordAdapter.setDataList(dataList);
        hotWordAdapter.notifyDataSetChanged();
    }

    @Override
    public void onWordSelected(String word) {
        mContentEditText.setText(word);
        // Puts the cursor after the filled-in word, e.g. at index 5 for a five-letter word.
        mContentEditText.setSelection(word.length());
        presenter.saveSearchWord(word);
        PageRouter.openSearchResult(this, word);
    }

    @Override
    public void onHistoryRemoved(String word) {
        // The row leaves the adapter and the list is redrawn before the stored entry is deleted
        // through the presenter.
        wordAdapter.removeItem(word);
        wordAdapter.notifyDataSetChanged();
        presenter.deleteSearchWord(word);
    }

    @OnClick(2131493010)
    public void startSearchWordTask() {
        CharSequence trim = mContentEditText.getText();
        // Empty or null input does nothing: no keyboard change, no save, no navigation. Text of
        // only spaces is not empty and is searched as typed.
        if (!TextUtils.isEmpty(trim)) {
            InputUtils.hideKeyboard(getCurrentFocus());
            presenter.saveSearchWord(trim.toString());
            PageRouter.openSearchResult(this, trim.toString());
        }
    }

    @OnEditorAction(2131493011)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action starts a search; returning false leaves the event to
        // default handling as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            startSearchWordTask();
        }
        return false;
    }

    @OnClick(2131492967)
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
