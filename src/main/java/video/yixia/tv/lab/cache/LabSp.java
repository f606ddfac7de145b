package video.yixia.tv.lab.cache;

import android.content.Context;

/** The lab library's own preferences file ("lab_sp"), e.g. device facts measured once. */
public final class LabSp extends BaseSPTools {

    private static final String SP_NAME = "lab_sp";

    private static volatile LabSp sInstance;

    private LabSp(Context context) {
        super(context, SP_NAME);
    }

    public static LabSp getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LabSp.class) {
                if (sInstance == null) {
                    sInstance = new LabSp(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }
}
