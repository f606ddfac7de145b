/*
 * Keeps the tab strip as a horizontal LinearLayout sized for a RecyclerView row, with the selected
 * position held in one field. setTabs rebuilds the strip and marks the given index without
 * notifying anyone. Later taps go through select, which updates the mark and tells the
 * TabSelectListener whether the tab was newly picked or picked again.
 */
package tv.yixia.bbgame.widget;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.game.presenter.StartGameTask;
import tab.TabInfo;
import tab.TabSelectListener;

/**
 * The tabs of a game's rank lists on its prepare page (one tab per rank list); a tap selects a tab
 * (TabSelectListener).
 */
public class GameTabView {

    /** A tab with a title. */
    public static class TitledTab implements TabInfo {
        public final String title;

        public TitledTab(String title) {
            this.title = title;
        }

        @Override
        public String getTitle() {
            return title;
        }
    }

    public final LinearLayout rootView;
    public TabSelectListener listener;
    public StartGameTask gameState;
    /**
     * -1 means no tab is selected, so until setTabs or a tap sets it, the first tap on any tab
     * counts as a new selection.
     */
    public int selected = -1;

    public GameTabView(Activity activity, RecyclerView parent) {
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
    }

    public View getRootView() {
        return rootView;
    }

    public void setTabSelectListener(TabSelectListener listener) {
        this.listener = listener;
    }

    public void setGameState(StartGameTask gameState) {
        this.gameState = gameState;
    }

    public void setTabs(List<TabInfo> tabs, int selectedIndex) {
        rootView.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int position = i;
            TextView tabView = new TextView(rootView.getContext());
            tabView.setText(tabs.get(i).getTitle());
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabView.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                }
            });
            rootView.addView(tabView);
        }
        // An index outside the list leaves every tab unmarked.
        selected = selectedIndex;
        markSelected();
    }

    public void select(int position) {
        // Compared before the update: with tab 1 selected, tapping 1 reports a reselect and
        // tapping 2 a selection.
        boolean again = position == selected;
        selected = position;
        markSelected();
        if (listener != null) {
            if (again) {
                listener.onTabReselected(position);
            } else {
                listener.onTabSelected(position);
            }
        }
    }

    private void markSelected() {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            // At most one child carries the selected state, and only while the index is in range.
            rootView.getChildAt(i).setSelected(i == selected);
        }
    }
}
