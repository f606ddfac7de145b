/*
 * Adds an edit mode to a card list page: a title bar with back and edit controls, and a bottom
 * action area with select-all and delete. The action area's natural height is measured once after
 * the first layout, then the area is collapsed to 0. From then on its layout height alone tells
 * whether edit mode is open. switchEditMode, onBackPressed and the select-all click drive
 * editChange, which animates that height between 0 and the measured value. Selection lives in the
 * ActivityCardAdapter; isChoiceAll, the select-all label and the delete count are kept in step
 * with it, both from button clicks and from EDIT_CARD events on cards. Subclasses supply the title
 * and perform the deletion in executeDelete.
 */
package com.kg.v1.base;

import app.AppContext;
import app.audio.mark.FriendsPlayFragment;
import app.card.click.ActivityCardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.card.click.SimpleCardAdapter;
import app.statistics.StatisticsReporter;
import app.toast.PromptHolder;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanveto.player.R;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;

import java.util.List;

import org.solvetra.qskinloader.SkinManager;

/**
 * 卡片列表加编辑模块控件
 */
public abstract class AbsEditableCardFragment extends AbsCardFragmentDefaultPullToRefreshForMain implements View.OnClickListener {

    /**
     * onClick sends click statistics only for sources 8 and 7; any other value, including this
     * default of 0, sends none.
     */
    public int getFromSource() {
        return 0;
    }

    public ImageView editView;
    public TextView editTxtView;
    public View editorExecuteArea;
    public TextView choiceTx;
    public TextView deleteTx;
    /**
     * True when every item is selected; the select-all button then offers select none.
     */
    public boolean isChoiceAll = true;
    public ActivityCardAdapter mCardAdapter;
    /**
     * Full height of the action area, measured once after the first layout; entering edit mode
     * expands the area to this height.
     */
    public int editorExecuteAreaHeight;

    public abstract int getTitle();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once and is reused when the fragment's view is created again.
        if (mView == null) {
            mView = View.inflate(getContext(), R.layout.poly_v2_favorite_fragment, null);
            TextView title = (TextView) mView.findViewById(R.id.title);
            title.setText(getTitle());

            View titleBackImg = mView.findViewById(R.id.title_back_img);
            titleBackImg.setVisibility(View.VISIBLE);
            titleBackImg.setOnClickListener(this);

            editView = (ImageView) mView.findViewById(R.id.title_more_tx);
            editTxtView = (TextView) mView.findViewById(R.id.title_more_txt);
            editTxtView.setText("编辑");
            editTxtView.setTextSize(14);
            SkinManager.with(editView).setViewAttrs("src", R.mipmap.kg_mine_del_dmodel).applySkin(false);
            editView.setOnClickListener(this);
            editTxtView.setOnClickListener(this);
            editView.setVisibility(View.GONE);
            editTxtView.setVisibility(isEditView() ? View.VISIBLE : View.GONE);

            editorExecuteArea = mView.findViewById(R.id.editor_execute_area);
            // An empty listener still makes the area clickable, so taps on it are consumed instead
            // of reaching the views beneath.
            editorExecuteArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            editorExecuteArea.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    // Reads the natural height before collapsing the area, then removes itself so
                    // later layouts do not reset the area to 0 while edit mode is open.
                    editorExecuteAreaHeight = editorExecuteArea.getMeasuredHeight();
                    editorExecuteArea.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    setVisibleHeight(0);
                }
            });

            choiceTx = (TextView) mView.findViewById(R.id.choice_all_tx);
            choiceTx.setOnClickListener(this);

            deleteTx = (TextView) mView.findViewById(R.id.delete_tx);
            deleteTx.setOnClickListener(this);
            super.onCreateView();
            mTips.setStyle(true);
        }
        return mView;
    }

    @Override
    public boolean isPullModeBoth() {
        return false;
    }

    @Override
    public SimpleCardAdapter createCardAdapter() {
        // Creates the adapter once and returns the same instance on later calls, with
        // EditCardEventListener handling clicks.
        if (mCardAdapter == null) {
            mCardAdapter = new ActivityCardAdapter(getActivity(), new EditCardEventListener(getActivity()));
        }
        return mCardAdapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.with(mView).cleanAttrs(true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_back_img) { // 返回键
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.title_more_tx || v.getId() == R.id.title_more_txt) { // 编辑
            if (getFromSource() == 8) {
                StatisticsReporter.getInstance().reportNativePagesClick(1, 2);
            } else if (getFromSource() == 7) {
                StatisticsReporter.getInstance().reportNativePagesClick(3, 2);
            }
            switchEditMode();
        } else if (v.getId() == R.id.choice_all_tx) { // 全选
            if (getFromSource() == 8) {
                StatisticsReporter.getInstance().reportNativePagesClick(1, 3);
            } else if (getFromSource() == 7) {
                StatisticsReporter.getInstance().reportNativePagesClick(3, 3);
            }
            // Flips the choice, then editChange(true) applies it to every item and keeps the
            // action area open.
            isChoiceAll = !isChoiceAll;
            choiceTx.setText(isChoiceAll ? R.string.choice_none : R.string.choice_all);
            choiceTx.setCompoundDrawablesWithIntrinsicBounds(isChoiceAll ? R.mipmap.c_choice_choice : R.mipmap.c_choice_nochoice, 0, 0, 0);
            editChange(true);
        } else if (v.getId() == R.id.delete_tx) { // 刪除
            if (getFromSource() == 8) {
                StatisticsReporter.getInstance().reportNativePagesClick(1, 5);
            } else if (getFromSource() == 7) {
                StatisticsReporter.getInstance().reportNativePagesClick(3, 5);
            }
            // With nothing selected, only a tip is shown. Otherwise the selection is fetched
            // before removeSelected runs, select-all is reset to off and the delete count
            // refreshed. The fetched items are then passed to executeDelete.
            List<CardDataItemForMain> removeItems = mCardAdapter.getSelectedItems();
            if (removeItems == null || removeItems.isEmpty()) {
                PromptHolder.getInstance().showToast(AppContext.getContext(), AppContext.getContext().getResources().getString(R.string.edit_delete_tip));
                return;
            }
            mCardAdapter.removeSelected();
            isChoiceAll = false;
            choiceTx.setText(R.string.choice_all);
            choiceTx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.c_choice_nochoice, 0, 0, 0);
            setDeleteText();
            executeDelete(removeItems);
        }
    }

    public abstract void executeDelete(List<CardDataItemForMain> removeItems);

    public boolean isEditView() {
        return true;
    }

    public void checkDeleteStatus() {
        // Edit mode counts as open whenever the action area height is non-zero, including
        // mid-animation.
        if (getVisibleHeight() == 0) {
            editTxtView.setText("编辑");
        } else {
            editTxtView.setText("取消");
        }
    }

    public int getVisibleHeight() {
        // Before onCreateView has set the area, this reports 0, the closed state.
        if (editorExecuteArea == null)
            return 0;
        return editorExecuteArea.getLayoutParams().height;
    }

    @Override
    public boolean onBackPressed() {
        // When edit mode is open, closes it, resets select-all to off and returns true so the back
        // press is consumed; when closed, returns false.
        if (getVisibleHeight() != 0) {
            isChoiceAll = false;
            editChange(false);
            choiceTx.setText(R.string.choice_all);
            editTxtView.setText("编辑");
            choiceTx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.c_choice_nochoice, 0, 0, 0);
            return true;
        }
        return false;
    }

    /**
     * The flag chooses between entering and leaving edit mode. Entering selects all or none
     * according to isChoiceAll, turns on adapter edit mode, refreshes the delete count and
     * animates the area to its measured height. Leaving turns edit mode off and animates the area
     * to 0.
     */
    private void editChange(boolean anim) {
        setActive(anim);
        if (anim) {
            if (isChoiceAll) {
                mCardAdapter.selectAll(true);
            } else {
                mCardAdapter.selectAll(false);
            }
            mCardAdapter.setEditMode(true);
            setDeleteText();
            smoothScrollEditorExecuteArea(editorExecuteAreaHeight);
        } else {
            mCardAdapter.setEditMode(false);
            smoothScrollEditorExecuteArea(0);
        }
    }

    private void setDeleteText() {
        if (mCardAdapter != null) {
            int size = (mCardAdapter.getSelectedItems() == null) ? 0 : mCardAdapter.getSelectedItems().size();
            // An empty selection passes an empty string into delete_count; three selected items
            // pass "(3)".
            String deleteStr = getResources().getString(R.string.delete_count, size == 0 ? "" : "(" + size + ")");
            deleteTx.setText(deleteStr);
        }
    }

    public boolean switchEditMode() {
        // With no items and edit mode off, it shows a toast and changes nothing. It returns true
        // only when edit mode is entered.
        if (mCardAdapter != null && (mCardAdapter.getCount() > 0 || getVisibleHeight() != 0)) {
            if (getVisibleHeight() == 0) {
                editTxtView.setText("取消");
                // Resets select-all to off before editChange, so entering edit mode selects no
                // items.
                isChoiceAll = false;
                editChange(true);
                choiceTx.setText(R.string.choice_all);
                choiceTx.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.c_choice_nochoice, 0, 0, 0);
                return true;
            } else {
                editTxtView.setText("编辑");
                editChange(false);
                return false;
            }
        }
        PromptHolder.getInstance().showToast(getContext(), "暂无可编辑数据！");
        return false;
    }

    private void smoothScrollEditorExecuteArea(int height) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Animates over 100 ms from the current height, so a reversal mid-animation starts
            // from where the area is. On older platforms the height is set at once.
            ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), height);
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator arg0) {
                    // Stops changing the view once the fragment is no longer added to its
                    // activity.
                    if (!isAdded())
                        return;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        setVisibleHeight((Integer) arg0.getAnimatedValue());
                    }
                }
            });
            animator.start();
        } else {
            setVisibleHeight(height);
        }
    }

    public class EditCardEventListener extends CardItemClickHandler {

        public EditCardEventListener(Activity activity) {
            super(activity);
        }

        @Override
        public final void onItemClick(CardDataItemForMain itemData,
                                      CardViewData viewData) {
            CardEvent event = viewData.getEvent();
            // A tap that toggles selection re-derives isChoiceAll: it is true only when the
            // selected count equals the item count, for example 5 of 5. A null selection list
            // counts as not all.
            if (event == CardEvent.EDIT_CARD && mCardAdapter != null) {
                if (mCardAdapter.getSelectedItems() != null && mCardAdapter.getSelectedItems().size() == mCardAdapter.getCount()) {
                    isChoiceAll = true;
                } else {
                    isChoiceAll = false;
                }
                choiceTx.setText(isChoiceAll ? R.string.choice_none : R.string.choice_all);
                choiceTx.setCompoundDrawablesWithIntrinsicBounds(isChoiceAll ? R.mipmap.c_choice_choice : R.mipmap.c_choice_nochoice, 0, 0, 0);
                setDeleteText();
            } else {
                if (CardEvent.Play == event) {
                    // Before a play is handled, the whole list and the tapped item go to
                    // FriendsPlayFragment.cacheCardList; this reads the item's media item, so play
                    // taps need one.
                    FriendsPlayFragment.cacheCardList(mCardAdapter.getDataList(), itemData,
                            itemData.getMediaItem().getStatisticFromSource(), mPageToken, null);
                }
                super.onItemClick(itemData, viewData);
            }
        }
    }

    public void reloadData() {
        resetToInit();
        requestData();
    }

    public void setVisibleHeight(int height) {
        // Negative heights clamp to 0, the closed state. Needs editorExecuteArea, which is set
        // only in onCreateView.
        if (height < 0)
            height = 0;
        ViewGroup.LayoutParams lp = editorExecuteArea.getLayoutParams();
        lp.height = height;
        editorExecuteArea.setLayoutParams(lp);
    }
}
