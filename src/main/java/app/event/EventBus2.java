/*
 * Keeps one entry per string key, pairing a stored EventMessage that holds the items gathered so
 * far with the listeners registered under that key. addItems appends items to the stored list and
 * sends listeners a TYPE_APPEND event carrying the new items. removeItems drops stored items whose
 * media id matches an incoming item and sends TYPE_REPLACE. clearItems resets the stored message
 * but keeps the listeners. Every public method that touches the map locks on it, and dispatch runs
 * inside that lock, so listener callbacks run while the lock is held.
 */
package app.event;

import android.text.TextUtils;
import android.util.Pair;

import com.kg.v1.card.CardDataItemForMain;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Description: 关键词key 和 key相同的列表内的 MessageListener 消息可以进行分发
 */
public class EventBus2 {
    /**
     * Created lazily by getInstance and never reset.
     */
    public static EventBus2 sInstance;

    /**
     * Maps key to (stored message, listeners); the stored message is created holding only its key,
     * so its item list starts null.
     */
    public final Map<String, Pair<EventMessage, List<MessageListener>>> entries = new HashMap<>();

    /**
     * Synchronized on the class, so concurrent first calls still build only one instance.
     */
    public static synchronized EventBus2 getInstance() {
        if (sInstance == null) {
            sInstance = new EventBus2();
        }
        return sInstance;
    }

    /**
     * Does nothing if the key was never registered; List.remove drops only the first occurrence of
     * a listener added twice.
     */
    public void removeListener(String key,MessageListener listener){
        synchronized (entries){
            Pair<EventMessage, List<MessageListener>> pair = entries.get(key);
            if(pair != null){
                List<MessageListener> listeners = pair.second;
                if(!CollectionUtil.empty(listeners)){
                    listeners.remove(listener);
                }
            }
        }
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice per dispatch.
     */
    public void addListener(String key,MessageListener listener){
        synchronized (entries){
            if(entries.containsKey(key)){
                List<MessageListener> listeners = entries.get(key).second;
                listeners.add(listener);
            }else{
                List<MessageListener> listeners = new ArrayList<>();
                listeners.add(listener);
                entries.put(key,new Pair<>(new EventMessage(key),listeners));
            }
        }
    }

    /**
     * Example: stored media ids A, B, C and incoming B leave A, C stored, and listeners receive
     * TYPE_REPLACE carrying the incoming items [B], not the remaining list.
     */
    public void removeItems(EventMessage message,MessageListener exclude){
        synchronized (entries){
            if (message == null
                    || TextUtils.isEmpty(message.getKey())
                    || message.getItems() == null) {
                return;
            }
            String key = message.getKey();
            if(entries.containsKey(key)){
                Pair<EventMessage,List<MessageListener>> pair = entries.get(key);
                EventMessage entry = pair.first;
                if(!CollectionUtil.empty(message.getItems()) && entry.getItems() != null){
                    Iterator<CardDataItemForMain> iterator = entry.getItems().iterator();
                    while (iterator.hasNext()){
                        CardDataItemForMain origin = iterator.next();
                        boolean join = false;
                        for (CardDataItemForMain item : message.getItems()){
                            // Items whose media item is null on either side never match, so they
                            // stay stored.
                            if(item.getMediaItem()!=null&&origin.getMediaItem()!=null
                                    &&TextUtils.equals(item.getMediaItem().getMediaId(),origin.getMediaItem().getMediaId())){
                                join = true;
                                break;
                            }
                        }
                        if(join){
                            iterator.remove();
                        }
                    }

                }
                // Still dispatches when the stored list was null or nothing matched; unknown keys
                // send nothing.
                dispatch(new EventMessage(EventType.TYPE_REPLACE, key, message.getItems()), pair.second, exclude);
            }
        }
    }

    /**
     * The exclude listener is skipped by identity, so a caller can post without being notified of
     * its own change.
     */
    public void addItems(EventMessage message,MessageListener exclude) {
        synchronized (entries) {
            if (message == null
                    || TextUtils.isEmpty(message.getKey())
                    || message.getItems() == null) {
                return;
            }
            String key = message.getKey();
            if (entries.containsKey(key)) {
                Pair<EventMessage, List<MessageListener>> pair = entries.get(key);
                EventMessage entry = pair.first;
                List<CardDataItemForMain> items = message.getItems();
                if (entry.getItems() == null) {
                    // The stored entry takes the caller's list reference, so later appends also
                    // change the caller's list.
                    entry.setItems(items);
                } else {
                    // No duplicate check, so the same items posted twice are stored twice.
                    entry.getItems().addAll(items);
                }
                dispatch(new EventMessage(EventType.TYPE_APPEND, key, items), pair.second, exclude);
            } else {
                List<MessageListener> listeners = new ArrayList<>();
                // For a new key the incoming message itself becomes the stored entry, and its
                // listener list is still empty here.
                Pair<EventMessage, List<MessageListener>> pair = new Pair<>(message, listeners);
                entries.put(key, pair);
                List<CardDataItemForMain> items = new ArrayList<>();
                if (!(message.getItems() instanceof Collection<?>)) {
                    ((List) items).add(message.getItems());
                } else {
                    items.addAll(message.getItems());
                }
                dispatch(new EventMessage(EventType.TYPE_APPEND, key, items), pair.second, exclude);
            }
        }
    }

    /**
     * Returns the live stored message, so changes to its items affect the bus state.
     */
    public EventMessage getEvent(String key){
        synchronized (entries){
            if (TextUtils.isEmpty(key)
                    || !entries.containsKey(key)) {
                return null;
            }
            Pair<EventMessage, List<MessageListener>> pair = entries.get(key);
            return pair != null ? pair.first : null;
        }
    }

    /**
     * Same as removeItems with every listener notified.
     */
    public void post(EventMessage message) {
        removeItems(message, null);
    }

    private void dispatch(EventMessage message, List<MessageListener> listeners, MessageListener exclude) {
        if (!CollectionUtil.empty(listeners)) {
            for (MessageListener listener : listeners) {
                if (exclude == listener) {
                    continue;
                }
                listener.onMessageEvent(message);
            }
        }
    }

    /**
     * Replaces the stored message with a fresh one that has no items and keeps the same listener
     * list; an empty or unknown key does nothing.
     */
    public void clearItems(String key) {
        synchronized (entries) {
            if (!TextUtils.isEmpty(key) && entries.containsKey(key)) {
                Pair<EventMessage, List<MessageListener>> pair = entries.get(key);
                EventMessage entry = pair.first;
                EventMessage newEntry = new EventMessage(entry.getKey());
                entries.put(key, new Pair<>(newEntry, pair.second));
            }
        }
    }
}
