/*
 * Runs a user search panel. It binds the keyword box, result list, empty text and cancel button
 * under a root view, and searches the server for the trimmed keyword. Typing restarts a 400 ms
 * timer on a main-thread handler, and the search runs when the timer fires. The keyboard's search
 * key skips the wait. The previous request is cancelled before a new one starts, and an answer is
 * shown only if its word still matches keyword. attachView must run before any text arrives, and
 * destroy clears both the timer and the request.
 */
package com.yixia.videoeditor.user.search;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.base.net.exception.ApiException;
import com.yixia.base.net.request.ApiManager;
import com.yixia.base.net.request.ApiRequest;
import com.yixia.base.net.request.RequestCallback;
import com.yixia.bean.search.user.BaseApiListData;
import com.yixia.bean.user.UserSearchResult;
import com.yixia.mpuser.R;
import com.yixia.video.videoeditor.uilibs.recyclerview.base.layoutmanager.BaseLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.recommend.api.UserSearchApi;

/**
 * The user search panel inside a UserSearchView: the typed word is searched on the server (after a
 * pause in typing, or at once on the keyboard's search key), the matching users are listed, and a tap
 * on one goes to UserSearchItemHolder, which picks it. Cancel leaves the search without a user.
 */
public class UserSearchPresenter {

    /**
     * Wait after the last keystroke before searching, so a burst of typing sends one request.
     */
    static final long TYPING_PAUSE_MS = 400;
    /**
     * Only the first page of this size is requested. No further pages are fetched.
     */
    static final int PAGE_SIZE = 20;

    private final UserSearchView searchView;
    /**
     * Main-looper handler, so the delayed search runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Rows the adapter shows, replaced as a whole by showUsers.
     */
    private final List<UserSearchResult> users = new ArrayList<>();
    private EditText keywordEdit;
    private TextView emptyView;
    private RecyclerView listView;
    private ApiRequest<BaseApiListData<UserSearchResult>> request;
    /**
     * Latest trimmed text of the box. An answer is shown only if its word still equals this.
     */
    private String keyword = "";

    public UserSearchPresenter(UserSearchView searchView) {
        this.searchView = searchView;
    }

    public void attachView(View root) {
        keywordEdit = (EditText) root.findViewById(R.id.user_search_keyword);
        emptyView = (TextView) root.findViewById(R.id.user_search_empty);
        listView = (RecyclerView) root.findViewById(R.id.user_search_list);
        // adapter is already set here even though it is declared further down, because field
        // initializers run during construction.
        listView.setLayoutManager(new BaseLinearLayoutManager(searchView.getContext()));
        listView.setAdapter(adapter);
        root.findViewById(R.id.user_search_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                searchView.cancelSearch();
            }
        });
        keywordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change drops the waiting search, so only the last pause triggers one.
                // Typing "ab" then "abc" within 400 ms searches "abc" once.
                handler.removeCallbacks(searchRunnable);
                keyword = s.toString().trim();
                // Cleared box: the running request is cancelled and the list emptied. showUsers
                // hides the empty text because keyword is empty.
                if (TextUtils.isEmpty(keyword)) {
                    cancelRequest();
                    showUsers(new ArrayList<UserSearchResult>());
                } else {
                    handler.postDelayed(searchRunnable, TYPING_PAUSE_MS);
                }
            }
        });
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key is handled. Returning false for other actions leaves them to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    handler.removeCallbacks(searchRunnable);
                    keyword = v.getText().toString().trim();
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            search();
        }
    };

    /** Searches the current word; an answer to an older word that comes late is dropped by the cancel. */
    void search() {
        // Guards the search key on an empty or blank box.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        cancelRequest();
        // The word is captured so the callback can compare it with keyword, which may have changed
        // by the time the answer comes.
        final String searched = keyword;
        request = ApiManager.getClient().create(UserSearchApi.class).searchUser(searched, 1, PAGE_SIZE);
        request.subscribe(new RequestCallback<BaseApiListData<UserSearchResult>>() {
            @Override
            public void onComplete(BaseApiListData<UserSearchResult> result) throws Exception {
                // A late answer for an older word leaves the list as it is.
                if (searched.equals(keyword)) {
                    showUsers(result.getList());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                super.onFailed(e);
                // An ApiException with a message shows that message. Any other failure shows the
                // generic search-failed string.
                String msg = e instanceof ApiException && !TextUtils.isEmpty(e.getMessage())
                        ? e.getMessage() : searchView.getContext().getString(R.string.mpuser_search_failed);
                Toast.makeText(searchView.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showUsers(List<UserSearchResult> found) {
        users.clear();
        users.addAll(found);
        adapter.notifyDataSetChanged();
        // The empty text shows only when a non-empty word found nobody, not for a cleared box.
        emptyView.setVisibility(users.isEmpty() && !TextUtils.isEmpty(keyword) ? View.VISIBLE : View.GONE);
    }

    /** A user was picked from the list: the keyboard goes before the screen closes. */
    public void onUserSelected() {
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) searchView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // keywordEdit is null before attachView, so hiding the keyboard then does nothing.
        if (imm != null && keywordEdit != null) {
            imm.hideSoftInputFromWindow(keywordEdit.getWindowToken(), 0);
        }
    }

    private void cancelRequest() {
        if (request != null) {
            request.cancel();
            // Nulled so a second cancelRequest does nothing.
            request = null;
        }
    }

    public void destroy() {
        // A null token removes every pending callback, including a waiting searchRunnable.
        handler.removeCallbacksAndMessages(null);
        cancelRequest();
    }

    private final RecyclerView.Adapter<UserSearchItemHolder> adapter = new RecyclerView.Adapter<UserSearchItemHolder>() {
        @Override
        public UserSearchItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            UserSearchItemHolder holder = new UserSearchItemHolder(parent);
            // Each row gets the view, which takes the picked user, and this presenter as its
            // callback.
            holder.setSelectListener(searchView);
            holder.setCallback(UserSearchPresenter.this);
            return holder;
        }

        @Override
        public void onBindViewHolder(UserSearchItemHolder holder, int position) {
            holder.bind(users.get(position));
        }

        @Override
        public int getItemCount() {
            return users.size();
        }
    };
}
