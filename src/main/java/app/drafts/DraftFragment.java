/*
 * Shows the draft box screen, switching between a draft list and an empty state, and lets the user
 * enter an edit mode to select and delete drafts. A DraftListPresenter built with this fragment as
 * its DraftHost holds the drafts and their selection and is asked to load again on every onStart;
 * showDrafts and showEmpty are the host callbacks that update the screen. Edit mode is toggled
 * from the title bar: the adapter mode changes, and a bottom bar holding the select-all and delete
 * buttons is animated between zero height and its measured height. After each selection change the
 * delete count and the select-all label are refreshed from the presenter.
 */
package app.drafts;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import annotation.NonNull;
import annotation.Nullable;

import analytics.Analytics;
import common.ViewUtils;

import com.yixia.plugin.ui.R;
import com.yixia.plugin.ui.drafts.data.Draft;

import drafts.DraftListPresenter;
import drafts.DraftView;

import contract.DraftHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.AppContext;

public class DraftFragment extends Fragment implements View.OnClickListener, DraftHost {
    /**
     * Clicks handled by onClick that come less than this many milliseconds after the previous
     * accepted one are dropped.
     */
    public static final int CLICK_INTERVAL_MS = 200;

    public View rootView = null;
    public DraftView selectionModel = null;
    public RecyclerView recyclerView = null;
    public View contentLayout = null;
    public View emptyLayout = null;
    public ImageView moreButton = null;
    public TextView selectAllButton = null;
    /**
     * Full height of the edit bar, recorded at the first global layout; it stays 0 until then, so
     * entering edit mode before that animates to zero height.
     */
    public int editorHeight = 0;
    /**
     * Time of the last accepted click, set only when a click passes the interval check.
     */
    public long lastClickTime;
    public DraftAdapter adapter = null;
    public TextView deleteButton = null;
    public View editorArea = null;
    private DividerItemDecoration dividerDecoration = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is kept across view recreation, so the same hierarchy is returned again;
        // initView still runs each time and sets listeners and the presenter again.
        if (rootView == null) {
            rootView = View.inflate(getContext(), isLiziApp() ? R.layout.plugin_kg_mine_drafts_box_lizi : R.layout.plugin_kg_mine_drafts_box, null);
        }
        // initView looks up the title bar views on rootView and the rest on its argument; both are
        // the same view here.
        initView(rootView);

        Map<String, String> map = new HashMap<>();
        // The page, source and media type values are passed to analytics as they are.
        map.put("page", "8");
        map.put("from", "1");
        map.put("mediaType", "11");
        Analytics.track("shoot_page_show", map);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads again on every start, so the list reflects drafts changed while the fragment was
        // in the background.
        selectionModel.load();
    }

    private void initView(View view) {
        ImageView backButton = rootView.findViewById(R.id.title_back_img);
        backButton.setOnClickListener(this);
        backButton.setVisibility(View.VISIBLE);
        ((TextView) rootView.findViewById(R.id.title)).setText(R.string.plugin_kg_drafts_box);

        moreButton = view.findViewById(R.id.title_more_tx);
        ViewUtils.setSkinAttr(moreButton, "src", R.mipmap.kg_mine_del_dmodel, false);
        moreButton.setOnClickListener(this);

        // Replaced on every onCreateView, so any selection state held by an earlier presenter is
        // not carried over.
        selectionModel = new DraftListPresenter(this);

        recyclerView = view.findViewById(R.id.draft_RV);
        contentLayout = view.findViewById(R.id.draft_layout);
        emptyLayout = view.findViewById(R.id.draft_empty_ll);
        deleteButton = view.findViewById(R.id.delete_tx);
        selectAllButton = view.findViewById(R.id.choice_all_tx);

        deleteButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);

        final RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.setRemoveDuration(300);
        recyclerView.setItemAnimator(itemAnimator);
        // The field guard adds the divider once; without it a reused root view would collect one
        // more divider each time the view is created.
        if (dividerDecoration == null) {
            dividerDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
            recyclerView.addItemDecoration(dividerDecoration);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Remember the full height of the edit bar once measured, then collapse it
        editorArea = view.findViewById(R.id.editor_execute_area);
        editorArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Measured while the bar still has its layout height, then the listener removes
                // itself so later layouts cannot overwrite the value with the collapsed height of
                // 0.
                editorHeight = editorArea.getMeasuredHeight();
                editorArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                setVisibleHeight(0);
            }
        });
    }

    private void smoothScrollEditorExecuteArea(int targetHeight) {
        // Animates the bar from its current height to the target over 100 ms; on API levels
        // without ValueAnimator the height jumps straight to the target.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            ValueAnimator valueAnimator = ValueAnimator.ofInt(getVisibleHeight(), targetHeight);
            valueAnimator.setDuration(100).addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animation can outlive the fragment; skipping updates once it is no
                    // longer added avoids changing views of a detached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        setVisibleHeight((Integer) animation.getAnimatedValue());
                    }
                }
            });
            valueAnimator.start();
        } else {
            setVisibleHeight(targetHeight);
        }
    }

    public void showDeleteConfirm() {
        // With nothing selected a toast is shown and no dialog opens.
        if (selectionModel.getSelectedCount() <= 0) {
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.draft_edit_delete_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setCancelable(true);

        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.plugin_prompt_common_tip_title_dialog, null);
        ViewUtils.applySkin(contentView, true);

        TextView titleTx = contentView.findViewById(R.id.common_dialog_titleTx);
        TextView messageTx = contentView.findViewById(R.id.common_dialog_messageTx);
        TextView cancelTx = contentView.findViewById(R.id.common_dialog_cancelTx);
        TextView confirmTx = contentView.findViewById(R.id.common_dialog_confirmTx);

        builder.setView(contentView);

        final CharSequence msg = getString(R.string.draft_box_delete_item);
        final CharSequence confirm = getString(R.string.plugin_common_dialog_delete);
        final CharSequence cancel = getString(R.string.plugin_common_dialog_cancel);

        titleTx.setVisibility(View.GONE);
        messageTx.setVisibility(View.VISIBLE);
        confirmTx.setVisibility(View.VISIBLE);
        cancelTx.setVisibility(View.VISIBLE);

        messageTx.setText(msg);

        confirmTx.setText(confirm);

        cancelTx.setText(cancel);
        ViewUtils.setSkinAttr(cancelTx, "textColor", R.color.plugin_theme_text_color_8024242C_dmodel, true);

        // The dialog is kept so the confirm and cancel buttons of the custom view can dismiss it.
        final Dialog dialog = builder.show();

        confirmTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the count before removal minus the selected count is still positive the list
                // is refreshed; otherwise the empty state replaces it. For example, 5 drafts with
                // 5 selected gives 0, so showEmpty runs.
                selectionModel.removeSelected();
                if (selectionModel.getCount() - selectionModel.getSelectedCount() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    DraftFragment.this.showEmpty();
                }
                // The button labels are refreshed before dismissing so they match the selection
                // after removal.
                updateDeleteCount();
                updateSelectAllText();
                dialog.dismiss();
            }
        });

        cancelTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public int getVisibleHeight() {
        // Layout params can hold MATCH_PARENT (-1) or WRAP_CONTENT (-2) instead of a pixel size;
        // those count as 0 so the animation starts from a real height.
        int height = editorArea.getLayoutParams().height;
        if (height < 0) {
            height = 0;
        }
        return height;
    }

    @Override
    public void onClick(View v) {
        // Ignore repeated clicks within the click interval
        if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
            return;
        }
        // Example: an accepted click at 1000 ms followed by one at 1150 ms is ignored, since 150
        // is below 200; one at 1200 ms would be handled.
        lastClickTime = System.currentTimeMillis();

        int id = v.getId();
        if (id == R.id.title_back_img) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (id == R.id.delete_tx) {
            // The labels are refreshed right away and again inside the dialog after deletion, and
            // the report sends the draft count at the moment of the click.
            showDeleteConfirm();
            updateDeleteCount();
            updateSelectAllText();

            Analytics.getInstance().report("8"
                    , null
                    , "3"
                    , selectionModel.getCount() + ""
                    , "11"
                    , "1");
        } else if (id == R.id.choice_all_tx) {
            // Acts as a toggle: when every draft is already selected this clears the selection,
            // otherwise it selects all.
            if (selectionModel.getSelectedCount() == selectionModel.getCount()) {
                selectionModel.selectAll(false);
            } else {
                selectionModel.selectAll(true);
            }
            updateDeleteCount();
            updateSelectAllText();
            adapter.notifyDataSetChanged();
        } else if (id == R.id.title_more_tx) {
            // Leaving edit mode also clears the selection, so no checkbox stays ticked for the
            // next time edit mode is entered.
            if (adapter.getMode() == DraftAdapter.MODE_NORMAL) {
                adapter.setMode(DraftAdapter.MODE_EDIT);
                smoothScrollEditorExecuteArea(editorHeight);
            } else {
                adapter.setMode(DraftAdapter.MODE_NORMAL);
                selectionModel.selectAll(false);
                smoothScrollEditorExecuteArea(0);
            }
            updateDeleteCount();
            updateSelectAllText();
            adapter.notifyDataSetChanged();
        }
    }

    private void updateSelectAllText() {
        // Equal counts, including 0 of 0, switch the label to the clear-selection text; any other
        // state offers select-all.
        if (selectionModel.getSelectedCount() == selectionModel.getCount()) {
            selectAllButton.setText(R.string.draft_choice_none);
        } else {
            selectAllButton.setText(R.string.draft_choice_all);
        }
    }

    private void updateDeleteCount() {
        int selectedCount = selectionModel.getSelectedCount();
        // The count is passed as a format argument: 3 selected gives "(3)", and none gives an
        // empty string, so no number is shown.
        deleteButton.setText(getString(R.string.draft_delete_count, selectedCount == 0
                ? "" : "(" + selectedCount + ")"));
    }

    public void setVisibleHeight(int height) {
        // Negative heights are clamped to 0 so the bar never receives a layout constant by
        // accident.
        if (height < 0) {
            height = 0;
        }
        ViewGroup.LayoutParams layoutParams = editorArea.getLayoutParams();
        // Setting the params back is what makes the view lay itself out again with the new height.
        layoutParams.height = height;
        editorArea.setLayoutParams(layoutParams);
    }

    @Override
    public void showEmpty() {
        contentLayout.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showDrafts(List<Draft> drafts, final Set<String> selectedKeys) {
        // A null or empty list is handled as the empty state.
        if (drafts != null && !drafts.isEmpty()) {
            moreButton.setVisibility(View.VISIBLE);
            // A new adapter is built for each delivered list and shares the given selectedKeys
            // set, so the adapter sees changes made to it here.
            adapter = new DraftAdapter(getActivity(), drafts, selectedKeys);
            adapter.setItemListener(
                    new DraftAdapter.DraftItemListener() {

                        @Override
                        public void onViewClick(View v, final int clickPosition) {
                            selectionModel.openDraft(clickPosition);
                            Draft working = selectionModel.getDraft(clickPosition);
                            Analytics.getInstance().report("8"
                                    , working == null ? null : working.id
                                    , "1"
                                    , null
                                    , "11"
                                    , "1");
                        }

                        @Override
                        public void onDraftClick(Draft working, int position) {
                            // notifyItemChanged only schedules a rebind, so the bind sees the set
                            // after the toggle below has run.
                            adapter.notifyItemChanged(position);
                            if (selectedKeys.contains(working.id)) {
                                selectedKeys.remove(working.id);
                            } else {
                                selectedKeys.add(working.id);
                            }
                            updateDeleteCount();
                            updateSelectAllText();
                        }

                    }
            );
            contentLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
        } else {
            showEmpty();
        }
    }

    /**
     * Matches the adapter's isLizi check, so the fragment layout and the row layouts are chosen
     * the same way.
     */
    private boolean isLiziApp() {
        return AppContext.getContext().getPackageName().contains("com.yixia.daily");
    }


}
