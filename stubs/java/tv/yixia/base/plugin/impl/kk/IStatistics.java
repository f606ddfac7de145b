// Stand-in for the plugin base library's tv.yixia.base.plugin.impl.kk.IStatistics (shared by the host and its
// live-answer plugin; not in this tree): the app's statistics for the plugin's events.
package tv.yixia.base.plugin.impl.kk;

import java.util.Map;

public interface IStatistics {

    void init(IStatistics iImpl);

    void sendEvent(int pageId, String id, Map<String, String> stringMap);
}
