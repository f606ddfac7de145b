/*
 * Shows a screen where the user picks reading-preference categories and submits their ids.
 * onViewCreated creates a UserPreferencePresenter and asks it to load categories, and the
 * presenter answers through showCategories, onError or onSaveResult. For each non-empty group,
 * showCategories appends a title section and an AccountSession section to one DelegateAdapter and
 * gives every category a running position. It keeps selectedPositions in step with selection
 * callbacks, so every section's selectable and deselectable flags and the confirm button's count
 * follow one shared total. Tapping the confirm or right button joins the ids of the selected
 * categories and submits them.
 */
package tv.yixia.bb.readerkit.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;

import annotation.NonNull;
import annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import contract.PreferenceView;

import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.mvp.bean.CategoryBean;
import tv.yixia.bb.readerkit.mvp.bean.CategoryWrapBean;
import tv.yixia.bb.readerkit.mvp.presenter.UserPreferencePresenter;
import com.pelteno.view.Tips;

import app.prefs3.AppContextProvider;

import app.util5.ToastUtils;

import adapter.AppLog;
import adapter.AccountSession;

import base.BaseListFragment;

public class UserPreferenceFragment extends BaseListFragment implements PreferenceView, Tips.TipCallback {
    // Limits on how many categories may be selected
    public static final int MIN_SELECTED = 1;
    /**
     * MAX_SELECTED also caps how many categories already selected by the server are counted, and
     * it appears as the total in the confirm button text.
     */
    public static final int MAX_SELECTED = 5;

    @BindView(R.id.id_title_textView)
    public TextView mTitle;
    @BindView(R.id.id_right_button)
    public TextView mRightButton;
    @BindView(R.id.id_recyclerView)
    public RecyclerView recyclerView;
    @BindView(R.id.id_tips)
    public Tips tips;
    @BindView(R.id.sure_btn)
    public TextView sureBtn;
    public DelegateAdapter adapter;
    public UserPreferencePresenter presenter;
    /**
     * Flat list of every CategoryBean shown, across all groups; onClickRight reads the selection
     * flags from it.
     */
    public List<CategoryBean> categories;
    /**
     * Running positions of the categories counted as selected, shared by the selection listener of
     * every section.
     */
    public List<Integer> selectedPositions;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_read_preference, container, false);
        ButterKnife.bind(this, view);

        mTitle.setText(R.string.kd_reader_read_preference);
        mRightButton.setVisibility(View.GONE);

        // The loading tip stays up until showCategories or onError replaces it.
        tips.showTip(Tips.TipType.LoadingTip);
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        // Keeps up to 10 recycled views of view type 0 in a pool of its own.
        viewPool.setMaxRecycledViews(0, 10);
        recyclerView.setRecycledViewPool(viewPool);

        // Starts empty; showCategories appends the sections later.
        adapter = new DelegateAdapter(layoutManager, false);
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        categories = new ArrayList<>();
        presenter = new UserPreferencePresenter(
                getActivity(),
                getLifecycle(),
                this);

        presenter.loadCategories();
    }

    @Override
    public void showCategories(List<CategoryWrapBean> categories) {
        // The presenter may answer after the fragment is detached, when getString and getActivity
        // would fail, so the result is dropped.
        if (!isAdded()) {
            return;
        }

        // An empty or null result replaces the loading tip with an empty-list message and builds
        // no sections.
        if (categories == null || categories.isEmpty()) {
            tips.showTip(Tips.TipType.SimpleTextTip, getString(R.string.bb_list_empty));
            return;
        }
        if (selectedPositions == null) {
            selectedPositions = new ArrayList<>();
        }

        // Counting starts from zero on each call.
        selectedPositions.clear();

        // The position runs across all groups, so it is unique on the screen: groups of 3 and 2
        // categories get positions 0–2 and 3–4.
        int pos = 0;

        List<AccountSession> adapters = new ArrayList<>(categories.size());
        for (CategoryWrapBean category : categories) {
            // A group without categories gets no title section either.
            if (category.getCategory() == null || category.getCategory().isEmpty()) {
                continue;
            }
            AppLog titleAdapter = new AppLog(getActivity());
            titleAdapter.addDataList(category.getName());

            adapter.addAdapter(titleAdapter);

            List<CategoryBean> categoryBeans = category.getCategory();
            int size = categoryBeans.size();
            AccountSession adp = new AccountSession(getActivity());
            adapters.add(adp);
            for (int i = 0; i < size; i++) {
                CategoryBean categoryBean = categoryBeans.get(i);

                categoryBean.setModelPos(pos);

                // Server-selected beans are counted only while fewer than MAX_SELECTED are held,
                // so a sixth one is not added.
                if (categoryBean.isSelected() && (selectedPositions.size() < MAX_SELECTED)) {
                    selectedPositions.add(pos);
                }

                pos++;
            }

            // Every section's listener changes the same selectedPositions and walks the same
            // adapters list, so a pick in one group updates the limits in all groups.
            adp.setListener(new AccountSession.OnSelectionChangeListener() {
                @Override
                public void onSelectionChanged(boolean selected, int position) {
                    if (!selected) {
                        if (selectedPositions.contains(position)) {
                            // The index is looked up first because List.remove(int) removes by
                            // index; passing the position itself would drop the wrong entry.
                            int indexOf = selectedPositions.indexOf(position);
                            selectedPositions.remove(indexOf);
                        }
                    } else {
                        // A repeat selection or a pick beyond MAX_SELECTED leaves the list
                        // unchanged.
                        if (!selectedPositions.contains(position)) {
                            if (selectedPositions.size() < MAX_SELECTED) {
                                selectedPositions.add(position);
                            }
                        }
                    }

                    // With MIN 1 and MAX 5: after five picks every section gets
                    // setSelectable(false), and at one pick every section gets
                    // setCanDeselect(false).
                    for (AccountSession ad : adapters) {
                        ad.setSelectable(selectedPositions.size() < MAX_SELECTED);
                        ad.setCanDeselect(selectedPositions.size() > MIN_SELECTED);
                    }
                    
                    // Shows the count against the maximum, for example 3 and 5.
                    sureBtn.setText(getString(
                            R.string.kd_book_read_preference_btn_text,
                            selectedPositions.size(),
                            MAX_SELECTED));
                }
            });
            adp.setDataList(category.getCategory());

            adapter.addAdapter(adp);

            this.categories.addAll(category.getCategory());
        }

        // Sets the starting flags and button text, since the listeners run only on later changes.
        for (AccountSession adp : adapters) {
            adp.setSelectable(selectedPositions.size() < MAX_SELECTED);
            adp.setCanDeselect(selectedPositions.size() > MIN_SELECTED);
        }

        sureBtn.setText(getString(
                R.string.kd_book_read_preference_btn_text,
                selectedPositions.size(),
                MAX_SELECTED));

        tips.showTip(Tips.TipType.HideTip);
    }

    @Override
    public void onError(Throwable e) {
        tips.showTip(Tips.TipType.Retry);
    }

    @Override
    public void onClickRetry() {
        tips.showTip(Tips.TipType.LoadingTip);
        presenter.loadCategories();
    }

    @OnClick(R.id.id_back_imageView)
    public void onClickBack() {
        getActivity().finish();
    }

    @OnClick({R.id.id_right_button, R.id.sure_btn})
    public void onClickRight() {
        StringBuilder builder = new StringBuilder();
        // Selection is read from each bean's isSelected flag; for example, ids 3 and 7 give "3,7,"
        // and the trailing comma is cut to "3,7".
        for (CategoryBean category : categories) {
            if (category.isSelected()) {
                builder.append(category.getCate_id());
                builder.append(",");
            }
        }
        // With nothing selected the builder stays empty and an empty string is submitted.
        if (builder.length() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }
        presenter.submit(builder.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onViewCreated creates a new list for the next view.
        categories.clear();
    }

    @Override
    public void onSaveResult(boolean ok) {
        if (!isAdded()) {
            return;
        }
        // Uses the application context, so the toast does not depend on the activity.
        ToastUtils.showToast(AppContextProvider.getContext(), ok ? "已更新" : "更新失败");
        if (ok && getActivity() != null) {
            // On success, goes back after 500 ms, posted on the window's decor view.
            getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may be detached during the delay, so it is checked again before
                    // going back.
                    if (!isAdded() || getActivity() == null) {
                        return;
                    }
                    getActivity().onBackPressed();
                }
            }, 500);
        }
    }
}
