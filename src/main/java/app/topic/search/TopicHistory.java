/*
 * Stores topic search keywords as one comma-joined string under the "topicHistory" key in a
 * preference store, most recent first. create always returns the preference-backed implementation.
 * Every read and write goes through getPreferences, which opens and initializes the store again
 * with the held context. Adding a keyword that is already stored moves it to the front instead of
 * duplicating it, and removing one rewrites the joined string without it.
 */
package app.topic.search;

import android.content.Context;
import android.text.TextUtils;

import app.prefs2.PrefsStore;

import java.util.List;

import util.ListUtils;

/**
 * 搜索历史的接口抽象
 */

public abstract class TopicHistory {
    public static TopicHistory create(Context context) {
        return new PreferenceTopicHistory(context);
    }

    public abstract void addHistory(String keyword);

    public abstract String[] getHistory();

    public abstract void clearHistory();

    public abstract void removeHistory(String keyword);


    public static class PreferenceTopicHistory extends TopicHistory {
        public Context context;
        public String historyKey = "topicHistory";

        public PreferenceTopicHistory(Context context) {
            this.context = context;
        }

        @Override
        public void addHistory(String keyword) {
            // Null or empty keywords are ignored.
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            String[] history = getHistory();
            // With no stored history the keyword becomes the whole string; otherwise, for example,
            // stored "a,b" plus "b" gives the list [a], then [b,a], saved as "b,a".
            if (ListUtils.isEmptyArray(history)) {
                getPreferences().putString(historyKey, keyword);
            } else {
                List<String> list = ListUtils.toList(history);
                list.remove(keyword);
                list.add(0, keyword);
                saveHistory(list);
            }
        }

        @Override
        public String[] getHistory() {
            String history = getPreferences().getString(historyKey, "");
            // An empty stored value yields an empty array rather than one array holding an empty
            // entry.
            if (TextUtils.isEmpty(history)) {
                return new String[0];
            }
            return ListUtils.split(history, ',');
        }

        @Override
        public void clearHistory() {
            // Clearing writes an empty string, which getHistory reads back as no entries.
            getPreferences().putString(historyKey, "");
        }

        @Override
        public void removeHistory(String keyword) {
            if (TextUtils.isEmpty(keyword)) {
                return;
            }
            String[] history = getHistory();
            if (ListUtils.isEmptyArray(history)) {
                return;
            }
            List<String> list = ListUtils.toList(history);
            list.remove(keyword);
            saveHistory(list);
        }

        public PrefsStore getPreferences() {
            PrefsStore preference = PrefsStore.create("yixia_commit_preferences", 4);
            preference.initialize(context);
            return preference;
        }

        private void saveHistory(List<String> list) {
            getPreferences().putString(historyKey, ListUtils.join(list, ","));
        }
    }
}
