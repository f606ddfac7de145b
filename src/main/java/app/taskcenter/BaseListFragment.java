package app.taskcenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.kg.v1.task_center.presenter.BaiduSearchPresneter;
import com.lanveto.player.R;
import com.mirovex.v3.model.taskcenterbean.BaiduSeachInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import annotation.NonNull;
import annotation.Nullable;
import app.base.BaseFragment;
import app.taskcenter2.BaiduSearchView;
import app.webview.WebPageLauncher;

/**
 * The search task's page (task 55): it shows the task's progress (searches done of the total and
 * the reward) and, below, the recommended words (BaiduSearchRecommandFragment). A tapped word or the
 * typed text is searched on the task's search page (its searchUrl with the word appended); the time
 * until the user comes back here is sent to the task server, which answers the new progress.
 * "key_Received": the task's reward was received already, so searches are no longer timed.
 */
public class BaseListFragment extends BaseFragment implements BaiduSearchView, View.OnClickListener {

    public static final String KEY_RECEIVED = "key_Received";

    private BaiduSearchPresneter presenter;
    private boolean received;
    private String searchUrl;
    private EditText inputView;
    private TextView progressView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        received = getArguments() != null && getArguments().getBoolean(KEY_RECEIVED, false);
        presenter = new BaiduSearchPresneter(getContext(), this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.bb_search_task, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputView = view.findViewById(R.id.search_task_input);
        progressView = view.findViewById(R.id.search_task_progress);
        view.findViewById(R.id.search_task_button).setOnClickListener(this);
        progressView.setText(received ? R.string.search_task_received : R.string.search_task_loading);
        BaiduSearchRecommandFragment recommend = (BaiduSearchRecommandFragment) getChildFragmentManager().findFragmentById(R.id.search_task_recommend);
        if (recommend == null) {
            recommend = new BaiduSearchRecommandFragment();
            getChildFragmentManager().beginTransaction().add(R.id.search_task_recommend, recommend).commitAllowingStateLoss();
        }
        recommend.setContract(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the search page: the search time is sent (nothing is sent without a search).
        presenter.recordSearchState(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_task_button) {
            showSearchWord(inputView.getText().toString().trim());
        }
    }

    @Override
    public void showSearchWord(@NonNull String search) {
        if (TextUtils.isEmpty(search) || TextUtils.isEmpty(searchUrl)) {
            return;
        }
        inputView.setText(search);
        String word;
        try {
            word = URLEncoder.encode(search, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            word = search;
        }
        if (new WebPageLauncher.ActionJumpBuilder(getActivity()).setUrl(searchUrl + word).build().start() && !received) {
            presenter.recordSearchState(true);
        }
    }

    @Override
    public void showSearchInfo(@NonNull BaiduSeachInfo info) {
        received = info.receive;
        showProgress(info);
    }

    @Override
    public void showSearchResult(boolean success, @Nullable BaiduSeachInfo info, boolean newBaiduSearch) {
        if (info == null) {
            if (isAdded() && progressView != null && !received) {
                progressView.setText(success ? R.string.search_task_empty : R.string.search_task_failed);
            }
            return;
        }
        if (!TextUtils.isEmpty(info.searchUrl)) {
            searchUrl = info.searchUrl;
        }
        received = received || info.receive;
        showProgress(info);
    }

    private void showProgress(BaiduSeachInfo info) {
        if (!isAdded() || progressView == null) {
            return;
        }
        if (received) {
            progressView.setText(R.string.search_task_received);
        } else {
            progressView.setText(getString(R.string.search_task_progress, info.searched, info.total, info.reward));
        }
    }
}
