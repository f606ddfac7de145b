// Stand-in for MagicIndicator's IPagerIndicator under the obfuscated name of the app's bundled copy (not
// served): the mark under the selected title.
package com.yixia.video.videoeditor.uilibs.magicindicator.buildins.commonnavigator.a;

public interface c {

    void onPageSelected(int position);
}
