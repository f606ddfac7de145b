/*
 * Saves a list of CacheItem objects as one JSON object string in a named private SharedPreferences
 * file under a given key, and loads it back. Each item is stored under String.valueOf(item.id), so
 * items sharing an id collapse into the last one saved.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import annotation.NeverNull;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import app.AppContext;
import entity.CacheItem;

public class ItemCache {
    /**
     * 根据prefs和key获取item
     */
    @NeverNull
    public CopyOnWriteArrayList<CacheItem> loadItems(String prefs, String key) {
        // Starts empty and is returned even on failure, so callers always get a list. A parse
        // error keeps the items added before it.
        CopyOnWriteArrayList<CacheItem> items = new CopyOnWriteArrayList<>();

        try {
            SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(prefs, Context.MODE_PRIVATE);
            String jsonString = sharedPreferences.getString(key, "");

            // An empty string, as written by clearItems or returned for a missing key, gives an
            // empty list without parsing.
            if (!TextUtils.isEmpty(jsonString)) {
                JSONObject rootObject = new JSONObject(jsonString);
                Iterator<String> keys = rootObject.keys();
                CacheItem item;
                while (keys.hasNext()) {
                    JSONObject itemObj = rootObject.optJSONObject(keys.next());
                    item = CacheItem.fromJson(itemObj);
                    // Entries that CacheItem.fromJson turns into null are skipped.
                    if (item != null) {
                        items.add(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * 根据prefs，和key 清空item。
     */
    public void clearItems(String prefs, String key) {
        // Empty prefs or key is ignored, leaving stored data alone.
        if (TextUtils.isEmpty(prefs) || TextUtils.isEmpty(key)) {
            return;
        }

        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(prefs, Context.MODE_PRIVATE);

        // Writes "" rather than removing the key; loadItems reads that as no items. apply()
        // commits asynchronously.
        sharedPreferences.edit().putString(key, "").apply();
    }

    /**
     * 根据prefs，和key 保存item。
     */
    public void saveItems(String prefs, String key, CopyOnWriteArrayList<CacheItem> items) {
        // A null list writes nothing and keeps the old data, while an empty list overwrites it
        // with "{}".
        if (items == null) {
            return;
        }

        JSONObject rootObject = new JSONObject();
        try {
            for (CacheItem item : items) {
                if (item != null) {
                    JSONObject jsonObject = item.toJson();
                    rootObject.put(String.valueOf(item.id), jsonObject);
                }
            }
        } catch (Exception e) {
            // An exception part way through still lets the entries built so far be saved below.
            e.printStackTrace();
        }
        SharedPreferences sharedPreferences = AppContext.getContext().getSharedPreferences(prefs, Context.MODE_PRIVATE);
        sharedPreferences.edit().putString(key, rootObject.toString()).apply();
    }
}
