// Stand-in for the plugin base library's tv.yixia.base.plugin.impl.kk.IShare (shared by the host and its
// live-answer plugin; not in this tree): the app's share for the plugin's pages.
package tv.yixia.base.plugin.impl.kk;

import android.app.Activity;

public interface IShare {

    void init(IShare iImpl);

    void share(Activity activity, ShareBean shareBean);
}
