package app.util6;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import tv.yixia.bbgame.model.SchemeResult;

/**
 * Opens the page a scheme names: a game scheme (SchemeUtils) opens its game page, from the
 * activity given; any other link is handed to the app that views it. fromH5 tells that the link
 * came from an H5 page.
 */
public class SchemeOpener {

    public static boolean open(Context context, String scheme, boolean fromH5) {
        return openWithBundle(context, scheme, fromH5, null);
    }

    public static boolean openWithBundle(Context context, String scheme, boolean fromH5, Bundle args) {
        if (context == null || TextUtils.isEmpty(scheme)) {
            return false;
        }
        if (SchemeUtils.isGameUrl(scheme)) {
            SchemeResult result = SchemeUtils.parseScheme(scheme, fromH5);
            if (!(context instanceof Activity)) {
                return false;
            }
            return SchemeUtils.dispatchResult((Activity) context, result, args);
        }
        GameJumper.openUrl(context, scheme);
        return true;
    }
}
