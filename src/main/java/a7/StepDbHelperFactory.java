package a7;

import android.content.Context;

/** Makes the step service's database helper on the application context. */
public final class StepDbHelperFactory {

    private StepDbHelperFactory() {
    }

    public static TodayStepDbHelper create(Context context) {
        return new TodayStepDbHelper(context.getApplicationContext());
    }
}
