// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): what a MagicIndicator
// hosts and hands the pager's movement to.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
