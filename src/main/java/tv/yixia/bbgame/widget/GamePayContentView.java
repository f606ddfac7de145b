/*
 * Lists the pay ways as one clickable text row each. setPayModels rebuilds every row from the
 * given list, and a tap hands that row's model to the PayView set through setmViewTask, or does
 * nothing when none is set.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import tv.yixia.bbgame.model.GamePayModel;
import view.PayView;

/**
 * The ways to pay on the game pay page, a row each with the amount; a row's click picks that way
 * (PayView.onPayModelSelected).
 */
public class GamePayContentView extends LinearLayout {

    public PayView viewTask;

    public GamePayContentView(Context context) {
        this(context, null);
    }

    public GamePayContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setmViewTask(PayView viewTask) {
        this.viewTask = viewTask;
    }

    public void setPayModels(double price, List<GamePayModel> models) {
        // Clears the old rows so that repeated calls don't stack lists.
        removeAllViews();
        for (final GamePayModel model : models) {
            TextView row = new TextView(getContext());
            // Every row shows the same price with two decimals in the device locale: a model named
            // X at price 6 gives "X  ¥6.00".
            row.setText(String.format(Locale.getDefault(), "%s  ¥%.2f", model.getName(), price));
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewTask != null) {
                        viewTask.onPayModelSelected(model);
                    }
                }
            });
            addView(row);
        }
    }
}
