/*
 * Keeps a process-wide list of EventObserver instances and calls update on each one with an event
 * name and an optional payload. Observers are notified in registration order, and registering the
 * same observer again has no effect.
 */
package events;

import java.util.ArrayList;
import java.util.List;

public class EventManager
{
    public List<EventObserver> listeners = new ArrayList();

    //注册侦听
    public void addListener(EventObserver listener)
    {
        // contains uses equals, so an observer equal to one already registered is not added twice.
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    //移除侦听
    public void removeListener(EventObserver listener)
    {
        if (listeners.contains(listener))
        {
            listeners.remove(listener);
        }
    }

    public static class InstanceHolder
    {
        public static EventManager instance = new EventManager();

        public static EventManager getInstance()
        {
            return instance;
        }
    }

    public static EventManager getInstance()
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
        // The one-argument form sends a null payload.
        dispatchEvent(event, null);
    }

    //派发事件
    public void dispatchEvent(String event, Object params)
    {
        // This walks a copy of the list, so listeners may be added or removed from inside update.
        for (EventObserver listener : new ArrayList<EventObserver>(listeners))
        {
            listener.update(event, params);
        }
    }
}
