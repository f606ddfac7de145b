package guide;

import android.app.Activity;
import android.text.TextUtils;

import app.text.util.LocationHelper;
import app.toast.PromptHolder;

import tv.yixia.bobo.R;

/**
 * Tells the user, once the located city has changed, which city the local content now comes from.
 */
public final class LocationGuide {

    private LocationGuide() {
    }

    public static void show(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String city = LocationHelper.getInstance(activity).getCacheCity();
        if (TextUtils.isEmpty(city)) {
            return;
        }
        PromptHolder.getInstance().showShort(activity, activity.getString(R.string.start_location_guide, city));
    }
}
