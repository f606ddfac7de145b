/*
 * Contract that creates a tab Fragment, binds a PagerSlidingTabStripNew and answers whether to
 * switch pages.
 */
package app.dallavo;

import android.support.v4.app.Fragment;

import com.pelteno.viewpager.PagerSlidingTabStripNew;

public interface TabPageProvider {
    boolean shouldSwitch(boolean switchPage, boolean showPage);

    void bindTabStrip(PagerSlidingTabStripNew psts);

    Fragment newInstance();
}
