// Stand-in for the plugin base library's tv.yixia.base.plugin.impl.kk.IBoBoPush (shared by the host and its
// live-answer plugin; not in this tree): the local messages (answer-live reminders) the plugin asks the app to post.
package tv.yixia.base.plugin.impl.kk;

import android.content.Context;

import java.util.List;

public interface IBoBoPush {

    boolean checkIsAlreadySetLocalPush();

    void setLocalPush(Context context, List<LocalMgsPush> localPushList);
}
