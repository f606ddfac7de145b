package tv.yixia.bbgame.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The user's experience towards the next level, as a horizontal bar.
 */
public class UserGradeExpProgressBar extends ProgressBar {

    public UserGradeExpProgressBar(Context context) {
        this(context, null);
    }

    public UserGradeExpProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /** experience of nextLevelExperience, in percent (0 while the next level is unknown). */
    public void setProgress(long experience, long nextLevelExperience) {
        setProgress(nextLevelExperience > 0 ? (int) Math.min(100, experience * 100 / nextLevelExperience) : 0);
    }
}
