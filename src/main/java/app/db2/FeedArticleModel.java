/*
 * Caches articles in the FeedArticleModel table, keyed by articleKey and capped at MAX_COUNT rows.
 * The static helpers query by the column FeedArticleModelAdapter.VIDEO_ID and catch any exception,
 * returning a default value instead. saveArticleWithType runs its lookup and write inside a
 * Runnable handed to ThreadPools. An existing row only gets a fresh timestamp and optionally a new
 * type, while a new row is preceded by trimming the oldest entries by the SAVE_TIME column when
 * the table is full. Callers get no result and cannot tell when or whether the write finished.
 */
package app.db2;

import com.raizlabs.android.dbflow.structure.BaseModel;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.thread.ThreadPools;
import query.Functions;
import query.SQLite;
import query.Selection;

public class FeedArticleModel extends BaseModel {

    public static final String TAG = "FeedArticleModel";
    /**
     * Row limit checked before inserting a new article; refreshing an existing row does not check
     * it.
     */
    public static final int MAX_COUNT = 500;

    public int rowId;
    public int type;
    public String articleKey;
    public String title;
    public String imageUrl;
    public String description;
    public String url;
    public String content;
    public String source;
    public long timestamp;


    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setArticleKey(String articleKey) {
        this.articleKey = articleKey;
    }

    public int get_id() {
        return rowId;
    }

    public void set_id(int _id) {
        this.rowId = _id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getSource() {
        return source;
    }

    public String getArticleKey() {
        return articleKey;
    }

    /**
     * Returns the stored type, or 0 when no row matches or the query throws, so a missing article
     * and a stored type of 0 look the same.
     */
    public static int queryType(String articleKey) {
        int type = 0;
        try {
            FeedArticleModel model = SQLite.select()
                    .from(FeedArticleModel.class)
                    .where(FeedArticleModelAdapter.VIDEO_ID.eq(articleKey))
                    .querySingle();
            if (model != null) {
                type = model.getType();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * True only when querySingle finds a row; a query failure yields false, as if the article were
     * absent.
     */
    public static boolean exists(String articleKey) {
        boolean result = false;
        try {
            FeedArticleModel model = SQLite.select()
                    .from(FeedArticleModel.class)
                    .where(FeedArticleModelAdapter.VIDEO_ID.eq(articleKey))
                    .querySingle();
            if (model != null) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    // type 为 -100 时不修改 type
    public static void saveArticle(final String articleKey, final String content) {
        // Passes the -100 sentinel so an existing row keeps its type and a new row keeps the
        // default type 0.
        saveArticleWithType(articleKey, content, -100);
    }

    public static void saveArticleWithType(final String articleKey, final String content, final int type) {
        ThreadPools.getInstance().post(new Runnable() {
            @Override
            public void run() {
                try {
                    FeedArticleModel model = SQLite.select()
                            .from(FeedArticleModel.class)
                            .where(FeedArticleModelAdapter.VIDEO_ID.eq(articleKey))
                            .querySingle();
                    if (model != null) {
                        // On a hit only the timestamp and type change; the passed content is not
                        // written, so the stored content stays as it was first saved.
                        model.setTimestamp(System.currentTimeMillis());
                        if (type != -100)
                            model.setType(type);
                        model.update();
                    } else {
                        model = new FeedArticleModel();
                        model.setTimestamp(System.currentTimeMillis());
                        model.setArticleKey(articleKey);
                        model.setContent(content);
                        if (type != -100)
                            model.setType(type);
                        // Counting happens before the insert, so with 500 rows the delete runs and
                        // the new row brings the total back to at most 500.
                        int count = (int) SQLite.selectCountOf().from(FeedArticleModel.class).count();
                        if (DebugLog.isDebug()) {
                            DebugLog.i(TAG, "count = " + count + " ,total = " + MAX_COUNT);
                        }
                        // 达到上限时删除保存时间最早的记录
                        if (count >= MAX_COUNT) {
                            // Deletes every row whose SAVE_TIME equals the minimum, so ties remove
                            // more than one row; with distinct times exactly one row goes.
                            SQLite.delete()
                                    .from(FeedArticleModel.class)
                                    .where(FeedArticleModelAdapter.SAVE_TIME.in(new Selection(Functions.min(FeedArticleModelAdapter.SAVE_TIME))
                                            .from(FeedArticleModel.class)))
                                    .execute();
                        }
                        model.save();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
