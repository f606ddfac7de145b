/*
 * Works like EventManager, except that before each update it has the observer fill a list with the
 * event names it wants, through doFilters. Observers that leave the list empty receive every
 * event. Other observers receive only events whose name appears in their list.
 */
package events.filter;

import java.util.ArrayList;
import java.util.List;

public class FilteredEventManager
{
    public List<FilteredObserver> listeners = new ArrayList();

    //注册侦听
    public void addListener(FilteredObserver listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    //移除侦听
    public void removeListener(FilteredObserver listener)
    {
        if (listeners.contains(listener))
        {
            listeners.remove(listener);
        }
    }

    public static class InstanceHolder
    {
        public static   FilteredEventManager instance = new FilteredEventManager();
        public static FilteredEventManager getInstance()
        {
            return instance;
        }
    }

    public static FilteredEventManager getInstance()
    {
        return InstanceHolder.getInstance();
    }

    public void clear()
    {
        listeners.clear();
    }

    //派发事件
    public void dispatchEvent(String event)
    {
        dispatchEvent(event, null);
    }

    //派发事件
    public void dispatchEvent(String event, Object params)
    {
        // One list is reused for every observer and cleared before each doFilters call, so an
        // observer has to fill it during that call and must not keep a reference to it.
        List<String> filter = new ArrayList<>();

        for (FilteredObserver listener : new ArrayList<>(listeners))
        {
            filter.clear();
            listener.doFilters(filter);
            // For example, a filter of ["userLogin"] lets "userLogin" through and drops
            // "userCoins", while an empty filter passes both.
            if (filter.size() == 0)
            {
                listener.update(event, params);
            }
            else if (filter.contains(event))
            {
                listener.update(event, params);
            }
        }
    }
}
