/*
 * Static helpers for the game-coins feature, each used on its own: resource and context lookups,
 * image loading, feature and login checks, the coin-rain setup, icon spans inside text, duration
 * formatting and the user JSON. Feature state comes from GameManager's store tabs. Login state
 * comes from AppContextProvider.token, and user fields come from UserInfoManager.
 */
package app.util6;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.ArrayMap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.DecodeFormat;

import java.util.Arrays;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.image2.ImageLoaderHolder;
import image.ImageOptions;
import b2.LoaderOptions;
import imageload.ImageLoadOptions;
import app.prefs3.AppContextProvider;
import app.prefs3.DeviceInfo;
import widget2.CenteredImageSpan;
import game.GameManager;
import game.UserInfoManager;
import tv.yixia.bbgame.model.MallData;
import tv.yixia.bbgame.explosion.RainView;
import tv.yixia.bbgame.model.UserData;

public class GameCoinsFeature {

    public static int[] getResourceIds(Context context, int pResId) {
        // Reads an array resource item by item; an entry with no resource id becomes -1. The
        // TypedArray is recycled only after all ids are copied, because it must not be read after
        // recycle.
        TypedArray ta = context.getResources().obtainTypedArray(pResId);
        int n = ta.length();
        int[] resIds = new int[n];
        for (int i = 0; i < n; i++) {
            resIds[i] = ta.getResourceId(i, -1);
        }
        ta.recycle();
        return resIds;
    }

    public static Activity getActivity(Context context) {
        Context ctx = context;
        // Unwraps ContextWrapper layers through getBaseContext until one is an Activity. A chain
        // that ends at a non-wrapper, as with the application context, gives null.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return (Activity) ctx;
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return null;
    }

    public static void loadImage(String url, ImageView imageView) {
        // RGB_565 uses two bytes per pixel instead of the four of ARGB_8888 and drops alpha, which
        // halves bitmap memory.
        ImageLoadOptions options = ImageLoadOptions.withDecodeFormat(DecodeFormat.PREFER_RGB_565);
        options.set(LoaderOptions.option, false);
        options.apply(ImageOptions.DEFAULT_OPTIONS);

        ImageLoaderHolder.getDelegate()
                .load(imageView.getContext(), imageView, url, options);
    }

    /**
     * The game-coins page is offered while the store's tabs (the index config's tabs_config) hold
     * its tab, "game-coins".
     */
    public static boolean isEnabled() {
        List<MallData> tabs = GameManager.getInstance().getMallData();
        if (tabs != null) {
            for (MallData tab : tabs) {
                if (TextUtils.equals(tab.getId(), "game-coins")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Counts as logged in only when the static token is neither null nor empty.
     */
    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(AppContextProvider.token);
    }

    public static void startRain(Context context, RainView rainView, Bitmap... bitmaps) {
        // 20 dp converted to pixels serves as both width and height, so every rain bitmap is drawn
        // as a square of that size.
        int width = (int) DisplayUtils.dpToPx(context, 20);
        rainView.setConfig(new RainView.Config.Builder()
                .setBitmaps(Arrays.asList(bitmaps))//图片列表
                .setWidth(width)//图片宽度
                .setHeight(width)//图片高度
                .build());
    }

    /**
     * context 上下文
     * src 完整的字符串
     * keyword 要加图标的字符串
     * resId图标资源id
     **/
    public static SpannableString createIconSpan(Context context, String src, String keyword, int resId, int width, int height) {
        // width and height are dp values. They are converted to pixels and applied as the
        // drawable's bounds, which set the icon's drawn size.
        int w = (int) DisplayUtils.dpToPx(context, width);
        int h = (int) DisplayUtils.dpToPx(context, height);
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        drawable.setBounds(0, 0, w, h); //这里设置图片的大小
        return createImageSpan(src, keyword, drawable);
    }

    public static SpannableString createImageSpan(String src, String keyword, Drawable drawable) {
        // Only the first occurrence of keyword gets the icon. For example, src "Get 100 coins"
        // with keyword "coins" gives start 8 and a span from 8 to 13. The keyword must occur in
        // src, because a start of -1 makes setSpan throw.
        int start = src.indexOf(keyword);
        SpannableString spannableString = new SpannableString(src);
        CenteredImageSpan span = new CenteredImageSpan(drawable);
        // INCLUSIVE_EXCLUSIVE makes text inserted at the span's start join the span, while text
        // inserted at its end does not.
        spannableString.setSpan(span, start, start + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String formatDuration(int duration) {
        // duration is in milliseconds. Zero, negative values and values of a full day or longer
        // all print as 00:00.
        if (duration <= 0 || duration >= 24 * 60 * 60 * 1000) {
            return "00:00";
        }

        // Hours appear only when non-zero. 3725000 ms gives 3725 s, 62 min and 1 h, then 2 min and
        // 5 s, so "1:02:05"; 65000 ms gives "01:05".
        int seconds = duration / 1000;
        int minutes = seconds / 60;
        int hours = minutes / 60;
        minutes = minutes % 60;
        seconds = seconds % 60;
        StringBuilder stringBuilder = new StringBuilder();
        Formatter formatter = new Formatter(stringBuilder, Locale.getDefault());
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    public static String buildUserJson(Context context) {
        // Returns an empty string rather than null when there is no token or no cached user, so
        // callers get "" in the logged-out case.
        if (!isLoggedIn()) {
            return "";
        }
        UserData userData = UserInfoManager.getInstance().getUserData();
        if (userData == null) {
            return "";
        }
        //构建参数
        Map<String, String> params = new ArrayMap<>();
        params.put("userId", userData.getOpen_id());
        params.put("nickName", userData.getNick_name());
        params.put("faceUrl", userData.getFace_img());
        params.put("udid", DeviceInfo.getDeviceId(context));

        JSONObject jsonObject = new JSONObject(params);
        return jsonObject.toString();
    }
}
