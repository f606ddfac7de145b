/*
 * Exposes a host page's index and its fragment manager to contained pages.
 */
package app.audio.mark;

import android.support.v4.app.FragmentManager;

public interface PageHost {
    int getPageIndex();
    FragmentManager getHostFragmentManager();
}
