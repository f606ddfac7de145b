/*
 * Store contract for pending log items: paged reads, deletion up to an id, trimming, inserts, an
 * availability check and a name.
 */
package app.log.deliver;

import android.support.annotation.Nullable;

import logstore.LoggerModel;

import java.util.List;

public interface LogCache {
    @Nullable
    List<LoggerModel> queryItems(int page, int limit);

    void deleteUpTo(int lastId);

    void trimItems(int maxCount, List<LoggerModel> items);

    void insert(LoggerModel model);

    boolean isAvailable();

    String getName();
}
