// Stand-in for MagicIndicator's UIUtil (net.lucode.hackware.magicindicator, not served), under the
// obfuscated name the category tab calls: dp to px.
package mp;

import android.content.Context;

public final class b_2 {

    private b_2() {
    }

    public static int a(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }
}
