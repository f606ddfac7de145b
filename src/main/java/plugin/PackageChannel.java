/*
 * Maps the host application's package name to an integer channel id, which MediaRepository sends
 * as the appid request field.
 */
package plugin;

import android.util.Log;

import app.AppContext;

public class PackageChannel {

    public static final String TAG = "b";

    /**
     * 根据宿主包名返回渠道号，未匹配或出错时返回 0
     */
    public static int getPackageChannel() {
        int channel = 0;
        try {
            // A missing Application throws here, and the catch turns that into 0.
            String packageName = AppContext.getApplication().getPackageName();
            // These are substring tests checked in order, and the first match wins. For example,
            // com.example.golf.lite yields 9, and a name containing both the alpha and bravo
            // patterns yields 1.
            if (packageName.contains("com.example.alpha")) {
                channel = 1;
            } else if (packageName.contains("com.example.bravo")) {
                channel = 2;
            } else if (packageName.contains("com.example.charlie")) {
                channel = 14;
            } else if (packageName.contains("com.example.delta")) {
                channel = 4;
            } else if (packageName.contains("com.example.echo")) {
                channel = 5;
            } else if (packageName.contains("com.example.foxtrot")) {
                channel = 6;
            } else if (packageName.contains("com.example.golf")) {
                channel = 9;
            } else if (packageName.contains("com.example.hotel")) {
                channel = 10;
            } else if (packageName.contains("com.example.india")) {
                channel = 11;
            } else if (packageName.contains("com.example.juliet")) {
                channel = 12;
            }
        } catch (Exception e) {
            channel = 0;
            Log.e(TAG, "failed to get package: " + e.getMessage());
        }
        return channel;
    }
}
