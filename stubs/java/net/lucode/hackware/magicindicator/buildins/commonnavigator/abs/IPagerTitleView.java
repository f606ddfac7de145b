// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): one title of a
// CommonNavigator, told when its page is selected and when it is not.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
