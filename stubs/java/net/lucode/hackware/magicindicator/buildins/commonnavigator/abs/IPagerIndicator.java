// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): the mark drawn under the
// selected title of a CommonNavigator (a view), told which page is selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {

    void onPageSelected(int position);
}
