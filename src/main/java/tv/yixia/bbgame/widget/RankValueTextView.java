package tv.yixia.bbgame.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A place in a rank list; the first three places are drawn bold.
 */
public class RankValueTextView extends AppCompatTextView {

    public RankValueTextView(Context context) {
        super(context);
    }

    public RankValueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRankValue(int rank) {
        setText(String.valueOf(rank));
        setTypeface(null, rank > 0 && rank <= 3 ? Typeface.BOLD : Typeface.NORMAL);
    }
}
