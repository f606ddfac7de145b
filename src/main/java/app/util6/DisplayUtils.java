package app.util6;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public final class DisplayUtils {

    /**
     * dp转pixel
     *
     * @param context   上下文
     * @param dpValue   dp值
     * @return 像素值
     */
    public static  float dpToPx(Context context,float dpValue) {
        // applyDimension scales by the current display density, for example 10dp at density 3
        // gives 30px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, getDisplayMetrics3(context));
    }

    /** dp to whole pixels, rounded (10dp at density 3 gives 30). */
    public static int dp2px(Context context, int dpValue) {
        return Math.round(dpToPx(context, dpValue));
    }


    /**
     * 像素转dp
     *
     * @param context  上下文
     * @param pxValue  像素值
     * @return dp值
     */
    public static float pxToDp(Context context, float pxValue) {
        DisplayMetrics metrics = getDisplayMetrics3(context);
        float scale = metrics.density;
        return (pxValue / scale);
    }


    /**
     * 像素转sp
     *
     * @param context  上下文
     * @param pxValue  像素值
     * @return sp值
     */
    public static float pxToSp(Context context, float pxValue) {
        DisplayMetrics metrics = getDisplayMetrics3(context);
        float fontScale = metrics.scaledDensity;
        return  (pxValue / fontScale);
    }

    /**
     * sp转像素
     * @param context      上下文
     * @param spValue      sp值
     * @return 像素值
     */
    public static  float spToPx(Context context,float spValue){
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,spValue,getDisplayMetrics3(context));
    }

    /**
     * 获取屏幕高度
     *
     * @param context   上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = getDisplayMetrics3(context);
        return dm.heightPixels;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context  上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = getDisplayMetrics3(context);
        return dm.widthPixels;
    }

    /**
     * 获取设备号
     * @param context       上下文
     * @return 设备号，如果获取不到就返回null
     */
    public static String getDeviceId3(Context context) {
        // The ID is tried from three sources in order: the secure ANDROID_ID, then the System
        // setting of the same name, then the telephony device ID. The result can still be null.
        String deviceId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        if (deviceId == null) {
            deviceId = Settings.System.getString(context.getContentResolver(), android.provider.Settings.System.ANDROID_ID);
        }
        if (null == deviceId) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // On Android, getDeviceId needs the READ_PHONE_STATE permission.
            deviceId = tm.getDeviceId();
        }
        return deviceId;
    }
    /**
     * 获取屏幕分辨率
     *
     * @param context   上下文
     * @return 屏幕尺寸
     */
    public static String getScreenResolution(Context context) {
        int width = getDisplayMetrics3(context).widthPixels;
        int height = getDisplayMetrics3(context).heightPixels;
        // This returns width then height, for example "1080*1920".
        return String.format("%s*%s", width, height);
    }

    /**
     * 返回屏幕尺寸（英寸）
     *
     * @param context   上下文
     * @return 屏幕尺寸
     */
    public static double getScreenDiagonalInches(Context context) {
        DisplayMetrics dm = getDisplayMetrics3(context);
        double x = Math.pow(dm.widthPixels, 2);
        double y = Math.pow(dm.heightPixels, 2);
        double diagonalPixels = Math.sqrt(x + y);
        // Density times 160 gives the bucketed dpi, not the exact panel dpi, so the result is
        // approximate. For example, 1080x1920 at density 3 gives 2203 / 480 ≈ 4.59 inches.
        double screenDensity = dm.density * 160;
        return diagonalPixels / screenDensity;
    }

    /**
     * 获取{@link DisplayMetrics}
     *
     * @param context   上下文
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics3(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * 设置是否让屏幕常亮
     *
     * @param activity  {@link Activity}
     * @param on  是否常亮
     */
    public static void  setKeepScreenOn(Activity activity,boolean on){
        if (on){
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }



}
