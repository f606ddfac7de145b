// Stand-in for MagicIndicator's IPagerTitleView under the obfuscated name of the app's bundled copy (not
// served): a title that shows whether its page is the selected one.
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a;

public interface d {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
