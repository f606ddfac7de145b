/*
 * Stores cached tab entries as DBFlow model rows and adds static helpers that save one entry,
 * delete rows in several ways and count matching rows. Instance fields hold the values of one row
 * and are filled through plain setters; saveRecord builds an instance and calls save from
 * BaseModel. The time-based helpers use the current time in whole seconds, and all conditions are
 * built from columns declared on LocalMessageTable.
 */
package api;

import com.raizlabs.android.dbflow.sql.language.Method;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import video.yixia.tv.lab.utils.StringUtils;

public class TabCache extends BaseModel {
    public static final String TAB_INDEX = "index";

    public static final String TAB_HOT = "hot";

    public static final String TAB_FOLLOW = "follow";

    public static final String TAB_MINE = "mine";

    public static final String TAB_VIDEO = "video";

    public static final String TAB_ANSWER_LIVE = "answerLive";

    /**
     * Source-retention annotation with no members: it is not kept in class files and only marks
     * category in the source as holding one of the TAB_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TabCacheMarker {
    }

    public static final int LIMIT = 10;

    public String token;

    public String extraInfo;

    public int rowId;
    public String title;
    public String subtitle;
    public int sortOrder;
    public String description;
    public String imageUrl;
    public String groupKey;
    /**
     * {@link TabCache#TAB_HOT}
     */
    @TabCacheMarker
    public String category;


    /**
     * DBFlow models need a public no-argument constructor to build instances when reading rows;
     * the suppression covers IDEs that find no direct caller.
     */
    @SuppressWarnings("unused")
    public TabCache() {
    }

    /**
     * Runs synchronously through execute(), so the delete finishes before this method returns.
     */
    public static void deleteAll() {
        SQLite.delete(TabCache.class).b(new SQLOperator[]{LocalMessageTable.pushIdColumn.m("")}).execute();
    }

    /**
     * Non-positive ids, including the field's default of 0, are ignored. This delete goes through
     * async() rather than execute(), so it may finish after the method returns.
     */
    public static void deleteById(int rowId) {
        if (rowId > 0) {
            SQLite.delete(TabCache.class).b(new SQLOperator[]{LocalMessageTable.idColumn.m(rowId)}).async().c();
        }
    }

    public static void deleteExpired() {
        // Whole seconds since the epoch, so the values in showAtColumn compared with it must be in
        // seconds too.
        int now = (int) (System.currentTimeMillis() / 1000);
        SQLite.delete(TabCache.class).b(new SQLOperator[]{LocalMessageTable.showAtColumn.c(now)}).execute();
    }

    /**
     * Passes TAB_ANSWER_LIVE to a condition on clickColumn and runs synchronously.
     */
    public static void deleteAnswerLive() {
        SQLite.delete(TabCache.class).b(new SQLOperator[]{LocalMessageTable.clickColumn.e(TAB_ANSWER_LIVE)}).execute();
    }

    /**
     * Combines two conditions, one on showAtColumn with the current second and one on clickColumn
     * with TAB_ANSWER_LIVE, and returns true for any count above zero.
     */
    public static boolean hasAnswerLive() {
        int now = (int) (System.currentTimeMillis() / 1000);
        long count = new Select(Method.count()).c(TabCache.class)
                .b(new SQLOperator[]{LocalMessageTable.showAtColumn.k(now)})
                .a(LocalMessageTable.clickColumn.e(TAB_ANSWER_LIVE)).p();
        return count > 0;
    }

    /**
     * title and imgUrl pass through StringUtils.maskNull, while token, desc and category are
     * stored as given; subtitle, extraInfo and groupKey stay unset.
     */
    public static void saveRecord(String title, String imgUrl, String token, String desc, String category, int sort) {
        TabCache fs = new TabCache();
        fs.setTitle(StringUtils.maskNull(title));
        fs.setImageUrl(StringUtils.maskNull(imgUrl));
        fs.setToken(token);
        fs.setSortOrder(sort);
        fs.setDescription(desc);
        fs.setCategory(category);
        fs.save();
    }

    public String getToken() {
        return token;
    }

    /**
     * Exposes rowId under the name get_id, and set_id writes the same field.
     */
    public int get_id() {
        return rowId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCategory() {
        return category;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void set_id(int _id) {
        this.rowId = _id;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }
}
