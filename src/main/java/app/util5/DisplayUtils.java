/*
 * Reads screen size and density from the context's resource DisplayMetrics, converts between dp,
 * sp and pixels, toggles the keep-screen-on window flag and looks up a device identifier. Every
 * metric method goes through getDisplayMetrics2, so its values follow the resources of the context
 * passed in.
 */
package app.util5;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * 屏幕相关信息
 * 
 *
 */
public final class DisplayUtils {

    public static int getScreenHeight(Context context) {
        //获取屏幕高度
        DisplayMetrics dm = getDisplayMetrics2(context);
        return dm.heightPixels;
    }

    public static int getScreenWidth(Context context) {
        //获取屏幕宽度
        DisplayMetrics dm = getDisplayMetrics2(context);
        return dm.widthPixels;
    }

    public static String getDeviceId2(Context context) {
        // Falls back in order: the secure ANDROID_ID setting, then the same key read from system
        // settings, then the telephony device id. The telephony call needs the phone-state
        // permission.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if(androidId == null){
            androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if(androidId == null){
            // 获取手机串号
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            androidId =tm.getDeviceId();
        }
        return androidId;
    }

    public static String getScreenSizeString(Context context) {
        DisplayMetrics dm = getDisplayMetrics2(context);
        return String.format("",dm.widthPixels,dm.heightPixels);
    }

    public static double getScreenDiagonal(Context context) {
        final DisplayMetrics dm = getDisplayMetrics2(context);
        // Gives the diagonal in inches based on the density bucket, not the exact panel dpi. For
        // 1080x1920 at density 3, sqrt(1080*1080+1920*1920) is about 2202.9 px; divided by 480
        // that is about 4.59.
        return Math.sqrt(Math.pow(dm.widthPixels, 2) + Math.pow(dm.heightPixels, 2)) / (double) (160 * dm.density);
    }

    public static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics2(context));
    }

    public static float spToPx(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics2(context));
    }

    public static float pxToDp(final Context context, final float px) {
        // At density 3, 300 px gives 100 dp.
        return px / getDisplayMetrics2(context).density;
    }

    public static float pxToSp(final Context context, final float px) {
        // scaledDensity includes the user's font scale, so the result shrinks as the font size
        // setting grows.
        return px / getDisplayMetrics2(context).scaledDensity;
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        return context.getResources().getDisplayMetrics();
    }



    public static void setKeepScreenOn(Activity activity, boolean keepScreenOn) {
        if(keepScreenOn){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else{
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
