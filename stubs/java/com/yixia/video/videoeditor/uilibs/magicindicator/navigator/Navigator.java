// Stand-in for MagicIndicator's navigator interface (IPagerNavigator) as the app's bundled copy of the
// library names it (com.yixia.video.videoeditor.uilibs.magicindicator, not served): what a MagicIndicator
// hands the pager's callbacks to.
package com.yixia.video.videoeditor.uilibs.magicindicator.navigator;

public interface Navigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttach();

    void onDetach();
}
