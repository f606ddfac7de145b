package tv.yixia.bbgame.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * Why a game is recommended, as a label; hidden when there is no reason.
 */
public class RecommendTagView extends AppCompatTextView {

    public RecommendTagView(Context context) {
        super(context);
    }

    public RecommendTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setReason(String reason) {
        setText(reason);
        setVisibility(TextUtils.isEmpty(reason) ? GONE : VISIBLE);
    }
}
