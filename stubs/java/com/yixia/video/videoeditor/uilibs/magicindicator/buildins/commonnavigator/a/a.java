// Stand-in for MagicIndicator's CommonNavigatorAdapter under the obfuscated name of the app's bundled copy
// (not served): a() the count, a(Context, int) the title of a page, a(Context) the mark under the
// selected title (null for none).
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

public abstract class a {

    public abstract int a();

    public abstract d a(Context context, int index);

    public abstract c a(Context context);
}
