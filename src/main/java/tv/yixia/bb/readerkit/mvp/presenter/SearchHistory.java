/*
 * Each call reads the list again from ReaderSp and writes the whole list back; nothing is cached
 * between calls.
 */
package tv.yixia.bb.readerkit.mvp.presenter;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

import app.prefs4.ReaderSp;

/**
 * The words searched in the reader, newest first, at most MAX_SIZE, kept in ReaderSp under
 * "search_history" as a JSON array. Saving a word again moves it to the front.
 */
public class SearchHistory {

    public static final String KEY = "search_history";
    public static final int MAX_SIZE = 10;

    /**
     * Returns an empty list when nothing is stored.
     */
    public List<String> load() {
        List<String> words = new ArrayList<>();
        String json = ReaderSp.getInstance().getString(KEY, "");
        if (TextUtils.isEmpty(json)) {
            return words;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
        } catch (JSONException e) {
            // A stored value that is not a valid JSON array is wiped. Words read before the error
            // are still returned.
            ReaderSp.getInstance().putString(KEY, "");
        }
        return words;
    }

    public void save(String word) {
        // Empty and blank-only words are ignored. Other words are stored untrimmed.
        if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
            return;
        }
        List<String> words = load();
        // Removing an equal entry first keeps the list free of duplicates. For example,
        // ["a","b","c"] saving "b" gives ["b","a","c"].
        words.remove(word);
        words.add(0, word);
        // Drops the oldest words, from the end, until only MAX_SIZE (10) remain.
        while (words.size() > MAX_SIZE) {
            words.remove(words.size() - 1);
        }
        store(words);
    }

    public void delete(String word) {
        List<String> words = load();
        // Writes back only when the word was present.
        if (words.remove(word)) {
            store(words);
        }
    }

    private void store(List<String> words) {
        ReaderSp.getInstance().putString(KEY, new JSONArray(words).toString());
    }
}
