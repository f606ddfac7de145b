/*
 * Shows a search screen: a text box above two content areas, where the hot-key and history
 * fragment sits in its own area and either the suggestion fragment or the result fragment is
 * swapped into a shared frame with back-stack entries. Typing non-blank text opens suggestions
 * through the text watcher. Submitting from the keyboard or picking a word goes through
 * performSearch, which stores the keyword and source, shows results and saves history. Clearing
 * the text or pressing back pops every stacked page, returning to the hot keys, or finishes when
 * nothing is stacked. keyword and searchFrom go into the instance state so a recreated screen
 * reopens its results.
 */
package com.kg.v1.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.friends.user.base.SwipeActivity;
import com.mirovex.statistic.DeliverConstant.SearchFrom;
import com.kg.v1.search_video.SearchMainFragment;

import java.util.HashMap;

import app.device.util.FeedUiConfig;
import search.SearchAssociativeWordsFragment;
import search.SearchFragment;
import app.mine.SettingFragment;
import app.statistics.StatisticsReporter;
import app.layout.util.ThemeHelper;

import video.yixia.tv.lab.thread.UIHandlerUtils;
import video.yixia.tv.lab.utils.IntentUtils;

/**
 * 搜索页面
 *
 */
public class SearchActivity extends SwipeActivity implements View.OnClickListener,
        TextView.OnEditorActionListener, SearchAssociativeWordsFragment.Callback2, SearchFragment.SearchListener {

    /**
     * Fragment tags used to look up an existing instance after recreation, so each fragment is
     * reused instead of being added twice.
     */
    public static final String HOTKEY_HISTORY_TAG = "SearchActivity_searchHotKeyAndHistory";
    public static final String ASSOCIATIVE_WORDS_TAG = "Searchactivity_searchAssociativeWords";
    public static final String SEARCH_RESULT_TAG = "SearchActivity_searchResult";
    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreate.
     */
    public static final String KEY_LAST_SEARCH_CONTENT = "lastSearchContent";
    public static final String KEY_FROM = "from";

    public SearchFragment hotkeyFragment;
    public SearchAssociativeWordsFragment associativeFragment;
    public SearchMainFragment searchResultFragment;
    public SearchTextWatcher textWatcher;
    /**
     * Time of the last handled click; onClick drops a click that arrives less than 200 ms after
     * it.
     */
    public long lastClickTime;
    public EditText searchInput;
    public ImageView clearButton;
    /**
     * keyword is the term of the current or last search and is cleared by handleBack;
     * initialKeyword is the one passed in the launching intent.
     */
    public String keyword, initialKeyword;
    /**
     * Set when onCreate receives a saved state; handleBack then shows the hot-key fragment again
     * after popping.
     */
    public boolean restoring;
    public SearchFrom searchFrom = SearchFrom.FROM_OTHER;

    public View titleSplitLine;
    /**
     * Source passed to the result fragment and to statistics; onCreate replaces it with the
     * intent's "from" extra.
     */
    public String sourceFrom = "-1";

    /**
     * Reuses the result fragment found by tag or makes a new one, and hands it the current keyword
     * and sources on every call. Only when the fragment is not yet added does it replace the
     * frame, hide the hot keys and push a back-stack entry, so searching again while results are
     * showing just updates the existing fragment without stacking another page.
     */
    private void showSearchResult() {
        titleSplitLine.setVisibility(View.GONE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment f = manager.findFragmentByTag(SEARCH_RESULT_TAG);
        if (f instanceof SearchMainFragment) {
            searchResultFragment = (SearchMainFragment) f;
        } else {
            searchResultFragment = new SearchMainFragment();
        }
        searchResultFragment.setSearchInfo(keyword, sourceFrom, searchFrom);
        if (!searchResultFragment.isAdded()) {
            ft.replace(R.id.search_frame_layout_area, searchResultFragment, SEARCH_RESULT_TAG);
            if (hotkeyFragment != null) {
                ft.hide(hotkeyFragment);
                hotkeyFragment.setUserVisibleHint(false);
            }
            ft.addToBackStack(SEARCH_RESULT_TAG);
            // Allowing state loss keeps the commit from throwing when this runs after the state
            // has been saved.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Adds the suggestion fragment with its own back-stack entry only the first time; later
     * keystrokes reuse the same instance and just pass it the new word.
     */
    private void showAssociativeWords(String word) {
        titleSplitLine.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment f = manager.findFragmentByTag(ASSOCIATIVE_WORDS_TAG);
        if (f instanceof SearchAssociativeWordsFragment) {
            associativeFragment = (SearchAssociativeWordsFragment) f;
        } else {
            associativeFragment = new SearchAssociativeWordsFragment();
        }
        associativeFragment.setListener(this);
        if (!associativeFragment.isAdded()) {
            ft.replace(R.id.search_frame_layout_area, associativeFragment,
                    ASSOCIATIVE_WORDS_TAG);
            ft.addToBackStack(ASSOCIATIVE_WORDS_TAG);
            ft.commitAllowingStateLoss();
        }
        associativeFragment.searchWords(word);

    }

    /**
     * popBackStack is asynchronous, so the loop queues one pop for each entry counted up front;
     * this drops suggestions and results together and always lands on the hot-key view. Results
     * and keyword are cleared so a later save stores no keyword. After a restore the hot-key
     * fragment is shown explicitly; otherwise a visible one refreshes its history, which
     * performSearch may have changed.
     */
    private void handleBack() {
        try {
            FragmentManager manager = getSupportFragmentManager();
            int backStackCount = manager.getBackStackEntryCount();
            if (backStackCount > 0) {
                for (int i = 0; i < backStackCount; i++) {
                    manager.popBackStack();
                }
                searchResultFragment = null;
                keyword = null;
                if (restoring) {
                    showHotkeyAndHistory();
                } else if (hotkeyFragment != null && hotkeyFragment.isVisible()) {
                    hotkeyFragment.refreshHistoryView();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The hot-key area is never put on the back stack; a first add is committed and marked
     * user-visible, while an existing instance hidden by showSearchResult is shown again.
     */
    private void showHotkeyAndHistory() {
        titleSplitLine.setVisibility(View.VISIBLE);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        Fragment f = manager.findFragmentByTag(HOTKEY_HISTORY_TAG);
        if (f instanceof SearchFragment) {
            hotkeyFragment = (SearchFragment) f;
        } else {
            hotkeyFragment = new SearchFragment();
        }
        hotkeyFragment.setListener(this);
        if (!hotkeyFragment.isAdded()) {
            ft.replace(R.id.search_hotkey_and_history_area, hotkeyFragment, HOTKEY_HISTORY_TAG);
            ft.commitAllowingStateLoss();
            hotkeyFragment.setUserVisibleHint(true);
        } else {
            ft.show(hotkeyFragment);
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public String getCurrentKeyword() {
        // Returns "" until onCreate has bound the input view.
        return searchInput == null ? "" : searchInput.getText().toString();
    }

    /**
     * Clearing non-empty text fires the text watcher, which calls this method again if suggestions
     * or results are visible; the text is then empty, so handleBack runs and one press both clears
     * and pops.
     */
    @Override
    public void onBackPressed() {
        if (searchInput != null && !TextUtils.isEmpty(searchInput.getText().toString())) {
            searchInput.setText("");
        } else {
            handleBack();
        }
    }

    @Override
    public void onClick(View v) {
        // Example: with lastClickTime 1000, a click at 1150 is ignored and one at 1250 is handled;
        // a negative difference is not filtered.
        if ((System.currentTimeMillis() - lastClickTime > 0)
                && (System.currentTimeMillis() - lastClickTime < 200)) {
            return;
        }
        lastClickTime = System.currentTimeMillis();
        if (v.getId() == R.id.title_back_img) {
            handleBack();
        } else if (v.getId() == R.id.title_search_clear) {
            // The emptied text reaches the text watcher, which closes a visible suggestion or
            // result page.
            searchInput.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeHelper.onTopNavigationChanged(this, false);
        setContentView(R.layout.ui_search);
        findViewById(R.id.title_back_img).setOnClickListener(this);
        titleSplitLine = findViewById(R.id.layout_title_split_line);
        searchInput = (EditText) findViewById(R.id.title_search_input_et);
        clearButton = (ImageView) findViewById(R.id.title_search_clear);
        clearButton.setOnClickListener(this);
        searchInput.setOnEditorActionListener(this);
        textWatcher = new SearchTextWatcher();
        searchInput.addTextChangedListener(textWatcher);
        // The intent's "from" and "keyword" extras give the statistics source and a keyword to
        // search at launch.
        if (getIntent() != null) {
            sourceFrom = IntentUtils.getStringExtra(getIntent(), "from");
            initialKeyword = keyword = IntentUtils.getStringExtra(getIntent(), "keyword");
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("from", sourceFrom);
        // Sent on every creation, including recreation after a saved state.
        StatisticsReporter.sendStatistic("search_page_show", map);
        if (savedInstanceState != null) {
            restoring = true;
        }
        // The hot-key fragment is set up first in both paths so showSearchResult finds it to hide.
        showHotkeyAndHistory();
        if (restoring) {
            // A missing source falls back to FROM_OTHER, and results are reattached only when a
            // keyword was saved.
            keyword = savedInstanceState.getString(KEY_LAST_SEARCH_CONTENT);
            searchFrom = (SearchFrom) savedInstanceState.getSerializable(KEY_FROM);
            if (searchFrom == null) {
                searchFrom = SearchFrom.FROM_OTHER;
            }
            if (!TextUtils.isEmpty(keyword)) {
                showSearchResult();
            }
        } else {
            if (!TextUtils.isEmpty(initialKeyword)) {
                // Searches the launch keyword right away with the default source and keeps the
                // keyboard closed; with no keyword the keyboard opens after a 300 ms delay.
                onWordSelected(initialKeyword, searchFrom);
                searchInput.clearFocus();
                toggleKeyboard(searchInput, false);
            } else {
                UIHandlerUtils.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        toggleKeyboard(searchInput, true);
                    }
                }, 300);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the listeners stops the watcher from driving fragment changes after destroy.
        if (searchInput != null) {
            searchInput.setOnEditorActionListener(null);
            searchInput.removeTextChangedListener(textWatcher);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The trimmed text is first checked as an engineer code with every space removed; a
            // handled code consumes the action without searching.
            String kw = searchInput.getText().toString().trim();
            if (SettingFragment.handleEngineerCode(this, kw.replaceAll(" ", ""))) {
                return true;
            }
            // With an empty box, the search term is the hint text after the full-width colon "：";
            // a hint without that colon past index 0 leaves the term empty, so performSearch
            // returns without searching while the statistic is still reported.
            if (TextUtils.isEmpty(kw) && searchInput.getHint() != null) {
                String hint = searchInput.getHint().toString();
                int charAt = hint.indexOf("：");
                if (charAt > 0) {
                    kw = hint.substring(charAt + 1);
                }
                if (!TextUtils.isEmpty(kw)) {
                    // Writing the hint word into the box fires the text watcher, so suggestions
                    // open briefly before performSearch swaps in results.
                    searchInput.setText(kw);
                    searchInput.setSelection(searchInput.getText().length());
                }
                StatisticsReporter.getInstance().reportSearchDropdownClickSimple("", kw, "3");
            }
            // The assignment sets searchFrom to FROM_INPUT even when performSearch returns early
            // on an empty term.
            performSearch(kw, searchFrom = SearchFrom.FROM_INPUT);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        toggleKeyboard(searchInput, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a non-empty keyword is stored, so a restore with none stays on the hot-key page.
        if (!TextUtils.isEmpty(keyword)) {
            outState.putString(KEY_LAST_SEARCH_CONTENT, keyword);
        }
        if (searchFrom != null) {
            outState.putSerializable(KEY_FROM, searchFrom);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCommonWordReceived(String commonWord) {
        if (searchInput != null && !FeedUiConfig.isSearchBarEnabled()) {
            // The hot word is put into the hint only while the search bar flag is off.
            searchInput.setHint(getString(R.string.kg_search_hint_hotkey, commonWord));
        }
    }

    @Override
    public void onScrollDown() {
        toggleKeyboard(searchInput, false);
    }

    @Override
    public void onWordSelected(String keyword, SearchFrom fromWhere) {
        // setText fires the watcher, which stacks the suggestion page; performSearch then stacks
        // results on top, and handleBack removes both together.
        searchInput.setText(keyword);
        searchInput.setSelection(searchInput.getText().length());
        performSearch(keyword, fromWhere);
    }

    /**
     * Empty keywords and a missing input are ignored. Source and keyword are stored before
     * showSearchResult because it reads both fields; the keyword is then saved to history through
     * the hot-key fragment and reported to statistics.
     */
    private void performSearch(String keyword, SearchFrom fromWhere) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (searchInput == null) {
            return;
        }
        searchFrom = fromWhere;
        this.keyword = keyword;
        showSearchResult();
        toggleKeyboard(searchInput, false);
        if (hotkeyFragment != null) {
            hotkeyFragment.saveHistory(keyword);
        }
        searchInput.clearFocus();
        StatisticsReporter.getInstance().reportSearchClickBtn(keyword, sourceFrom);

    }

    /**
     * Drives the page from the text: blank or whitespace-only text hides the clear button and acts
     * as back when suggestions or results are visible, while other text shows the button and
     * queries suggestions with the untrimmed text, e.g. "cat " is passed as is.
     */
    public class SearchTextWatcher implements TextWatcher {

        public SearchTextWatcher() {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String kw = s.toString();
            if (kw == null || kw.trim().length() <= 0) {
                clearButton.setVisibility(View.GONE);
                if (associativeFragment != null && associativeFragment.isVisible()) {
                    onBackPressed();
                } else if (searchResultFragment != null && searchResultFragment.isVisible()) {
                    onBackPressed();
                }
            } else {
                clearButton.setVisibility(View.VISIBLE);
                showAssociativeWords(kw);
            }
        }
    }

    /**
     * When showing, focus goes to the searchInput field rather than the argument before the
     * keyboard is forced open; hiding uses the argument's window token.
     */
    private void toggleKeyboard(EditText editText, boolean flag) {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (flag) {
            searchInput.requestFocus();
            im.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } else {
            im.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    public float getSensitivityValue() {
        return 0.1F;
    }

}
