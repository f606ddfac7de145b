/*
 * Lays out back, title and an item row in a horizontal bar built in code. The page view and monkey
 * view are set from outside and are only read when a click happens or the nav data arrives.
 * setNavBarData rebuilds the item row each time, so the monkey item appears only when
 * setMonkeyCallback was called before it.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util6.SchemeOpener;
import cache.GamePageView;
import tv.yixia.bbgame.model.GameExtraData;
import tv.yixia.bbgame.model.GameNavConfigData;
import tv.yixia.bbgame.monkeywidget.GameMonkeyView;

/**
 * The title bar of an H5 game page: back (to the game centre), the game's title, and the items of
 * the game's nav config, each opening its scheme; the last item shows or hides the monkey menu.
 */
public class GameTitleBar extends LinearLayout {

    public GamePageView pageView;
    public GameMonkeyView monkeyView;
    public final TextView backView;
    public final TextView titleView;
    public final LinearLayout itemsView;

    public GameTitleBar(Context context) {
        this(context, null);
    }

    public GameTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(context);
        backView.setText("<");
        titleView = new TextView(context);
        itemsView = new LinearLayout(context);
        addView(backView);
        // Width 0 with weight 1 lets the title take the space left between back and the items.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(itemsView);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing until setGamePageViewTask has been called.
                if (pageView != null) {
                    pageView.goBackHome();
                }
            }
        });
    }

    public void setGamePageViewTask(GamePageView pageView) {
        this.pageView = pageView;
    }

    public void setGameData(GameExtraData gameData) {
        // A later setNavBarData with a non-empty title overrides this title, and calling this
        // afterwards overrides the nav title in turn.
        titleView.setText(gameData == null ? null : gameData.getTitle());
    }

    public void setMonkeyCallback(GameMonkeyView monkeyView) {
        this.monkeyView = monkeyView;
    }

    public void setNavBarData(GameNavConfigData data) {
        // Clearing first keeps repeated calls from adding duplicate items. With null data the row
        // stays empty, without even the monkey item.
        itemsView.removeAllViews();
        if (data == null) {
            return;
        }
        if (!TextUtils.isEmpty(data.getTitle())) {
            titleView.setText(data.getTitle());
        }
        if (data.getItems() != null) {
            for (final GameNavConfigData.NavItem item : data.getItems()) {
                TextView itemView = new TextView(getContext());
                itemView.setText(item.getName());
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An item without a scheme is shown, but tapping it does nothing.
                        if (!TextUtils.isEmpty(item.getScheme())) {
                            SchemeOpener.open(getContext(), item.getScheme(), false);
                        }
                    }
                });
                itemsView.addView(itemView);
            }
        }
        if (monkeyView != null) {
            TextView monkeyItem = new TextView(getContext());
            monkeyItem.setText("…");
            monkeyItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles only the monkey view's visibility; an INVISIBLE view becomes
                    // VISIBLE, since only VISIBLE counts as shown.
                    monkeyView.setVisibility(monkeyView.getVisibility() == VISIBLE ? GONE : VISIBLE);
                }
            });
            itemsView.addView(monkeyItem);
        }
    }
}
