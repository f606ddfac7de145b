// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): supplies a CommonNavigator
// with its titles and, optionally, the selected title's mark.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * @return the mark under the selected title, or null for none
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
