/*
 * Observer for FilteredEventManager: doFilters lists the wanted event names, and update receives
 * the matching events.
 */
package events.filter;

import java.util.List;

//观察者
public interface FilteredObserver
{
    void update(String event, Object params);

    void doFilters(@EventMarker List<String> filters);
}
