/*
 * Shows a short tip text in a popup that sizes itself to its content. The inflated layout's root
 * is the TextView itself, and the measure methods give the popup's size before it is shown.
 */
package coinreward;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import video.yixia.tv.bbfeedplayer.R;

public class CoinTipPopup extends PopupWindow {

    public View contentView;
    public Context context;

    /**
     * Focusable and touchable outside, so a touch elsewhere dismisses it. It has no animation and
     * a transparent background, so only the layout's own look shows.
     */
    public CoinTipPopup(Context context) {
        super(context);
        this.context = context;
        contentView = inflateContent();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(contentView);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(0);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public TextView textView;

    /**
     * The layout root is cast to TextView, so contentView and textView are the same view.
     */
    private View inflateContent() {
        return textView = (TextView) LayoutInflater.from(context).
                inflate(R.layout.bb_coins_float_tip_window_ly, null);
    }

    public void setTipText(String text) {
        textView.setText(text);
    }

    /**
     * Measures with unspecified specs, so the result is the text's natural width even before the
     * popup is shown; layout params are added first when missing. Any failure returns the
     * margin_100 dimension instead.
     */
    public int measureWidth() {
        try {
            if (contentView.getLayoutParams() == null) {
                contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return contentView.getMeasuredWidth();
        } catch (Exception e) {
            return (int) context.getResources().getDimension(R.dimen.margin_100);
        }
    }

    /**
     * Same steps as measureWidth for the height, falling back to the margin_20 dimension.
     */
    public int measureHeight() {
        try {
            if (contentView.getLayoutParams() == null) {
                contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return contentView.getMeasuredHeight();
        } catch (Exception e) {
            return (int) context.getResources().getDimension(R.dimen.margin_20);
        }
    }
}
