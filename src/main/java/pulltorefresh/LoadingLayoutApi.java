package pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * What a pull-to-refresh header or footer (ui.pulltorefresh.LoadingLayout) lets its list set: the
 * labels shown while pulling, releasing and refreshing, the last-updated tip, the arrow drawable
 * and the label typeface.
 */
public interface LoadingLayoutApi {

    void setLastUpdatedLabel(CharSequence label);

    void setLoadingDrawable(Drawable drawable);

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setTextTypeface(Typeface tf);
}
