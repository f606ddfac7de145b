/*
 * Maps BbAdBean objects to and from the SQLite table `BbAdBean` through a DBFlow ModelAdapter.
 * Static Property fields name the 41 columns, and allColumns keeps them in the same order as the
 * column lists in the create, insert and update strings. The statement-binding methods write each
 * getter at a fixed placeholder index, so those indices must line up with the SQL strings. The
 * ContentValues methods and the cursor reader work by column name instead. Adding or moving a
 * column means changing every string, binder and the cursor reader together in the same position.
 */
package ad.model;

import android.content.ContentValues;

import com.mirovex.ads.model.BbAdBean;
import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

/**
 * Table class for {@link BbAdBean}.
 */
public final class BbAdBeanTable extends ModelAdapter<BbAdBean> {

    /**
     * Primary key column, declared INTEGER PRIMARY KEY AUTOINCREMENT in the create statement; it
     * is left out of the 40-column insert, the offset binder and the id-less ContentValues method,
     * and is bound or put on its own.
     */
    public static final Property<Integer> id = new Property<>(BbAdBean.class, "_id");

    /**
     * The only column the create statement marks UNIQUE. Because the insert and update strings use
     * OR REPLACE, SQLite applies that statement-level clause instead of the column's ON CONFLICT
     * FAIL. Saving a bean whose creative_id already exists therefore removes the older row, which
     * has a different `_id`, rather than raising an error.
     */
    public static final Property<String> creativeId = new Property<>(BbAdBean.class, "creative_id");

    public static final Property<String> unitId = new Property<>(BbAdBean.class, "unit_id");

    public static final Property<String> campaignId = new Property<>(BbAdBean.class, "campaign_id");

    public static final Property<String> adUserId = new Property<>(BbAdBean.class, "ad_user_id");

    public static final Property<String> viewId = new Property<>(BbAdBean.class, "view_id");

    public static final Property<String> landingUrl = new Property<>(BbAdBean.class, "landing_url");

    public static final Property<String> schemaUrl = new Property<>(BbAdBean.class, "schema_url");

    public static final Property<String> creativeTitle = new Property<>(BbAdBean.class, "creative_title");

    public static final Property<String> sponsorName = new Property<>(BbAdBean.class, "sponsor_name");

    public static final Property<String> imgUrl = new Property<>(BbAdBean.class, "img_url");

    public static final Property<String> videoUrl = new Property<>(BbAdBean.class, "video_url");

    /**
     * Typed Long to match the model's long getter; stored in an INTEGER column.
     */
    public static final Property<Long> videoSize = new Property<>(BbAdBean.class, "video_size");

    public static final Property<String> monitorUrl = new Property<>(BbAdBean.class, "monitor_url");

    /**
     * A String property even though the name suggests a number; the create statement makes this
     * column TEXT.
     */
    public static final Property<String> score = new Property<>(BbAdBean.class, "score");

    public static final Property<String> strategy = new Property<>(BbAdBean.class, "strategy");

    public static final Property<Integer> position = new Property<>(BbAdBean.class, "position");

    public static final Property<Integer> jumpType = new Property<>(BbAdBean.class, "jump_type");

    public static final Property<String> sponsorIcon = new Property<>(BbAdBean.class, "sponsor_icon");

    public static final Property<String> phoneNumber = new Property<>(BbAdBean.class, "phone_number");

    public static final Property<Integer> ifShowSponsorIcon = new Property<>(BbAdBean.class, "if_show_sponsor_icon");

    public static final Property<String> appName = new Property<>(BbAdBean.class, "app_name");

    public static final Property<String> downloadUrl = new Property<>(BbAdBean.class, "download_url");

    public static final Property<String> appVersion = new Property<>(BbAdBean.class, "app_version");

    public static final Property<String> appVersionCode = new Property<>(BbAdBean.class, "app_version_code");

    public static final Property<String> appIcon = new Property<>(BbAdBean.class, "app_icon");

    public static final Property<String> appPackageName = new Property<>(BbAdBean.class, "app_package_name");

    public static final Property<String> appMd5 = new Property<>(BbAdBean.class, "app_md5");

    /**
     * Kept as TEXT like app_version_code, not as a number, so any size format the model holds is
     * stored unchanged.
     */
    public static final Property<String> appSize = new Property<>(BbAdBean.class, "app_size");

    public static final Property<Integer> creativeType = new Property<>(BbAdBean.class, "creative_type");

    public static final Property<Integer> source = new Property<>(BbAdBean.class, "source");

    public static final Property<String> impressionUrl = new Property<>(BbAdBean.class, "impression_url");

    public static final Property<String> clickUrl = new Property<>(BbAdBean.class, "click_url");

    public static final Property<String> conversionUrl = new Property<>(BbAdBean.class, "conversion_url");

    public static final Property<String> webpUrl = new Property<>(BbAdBean.class, "webp_url");

    /**
     * Start and end times are Long properties over INTEGER columns, bound through the same
     * statement call as the other long and int values.
     */
    public static final Property<Long> startTime = new Property<>(BbAdBean.class, "start_time");

    public static final Property<Long> endTime = new Property<>(BbAdBean.class, "end_time");

    public static final Property<Integer> duration = new Property<>(BbAdBean.class, "duration");

    /**
     * The one column whose name is camelCase rather than snake_case; every SQL string,
     * ContentValues key and cursor lookup spells it exactly as "autoInstall". The Boolean is
     * stored as 1 or 0.
     */
    public static final Property<Boolean> autoInstall = new Property<>(BbAdBean.class, "autoInstall");

    public static final Property<String> monitorInfoRawData = new Property<>(BbAdBean.class, "monitor_info_raw_data");

    /**
     * Last column in every list, so its placeholder is the 41st in the full insert and the 40th
     * after the offset in the offset binder.
     */
    public static final Property<Long> lastShowTime = new Property<>(BbAdBean.class, "last_show_time");

    /**
     * Order here matches the create statement column by column, with id first and lastShowTime
     * last.
     */
    public static final IProperty[] allColumns = {id, creativeId, unitId, campaignId, adUserId, viewId, landingUrl, schemaUrl, creativeTitle, sponsorName, imgUrl, videoUrl, videoSize, monitorUrl, score, strategy, position, jumpType, sponsorIcon, phoneNumber, ifShowSponsorIcon, appName, downloadUrl, appVersion, appVersionCode, appIcon, appPackageName, appMd5, appSize, creativeType, source, impressionUrl, clickUrl, conversionUrl, webpUrl, startTime, endTime, duration, autoInstall, monitorInfoRawData, lastShowTime};

    /**
     * The database definition is passed to the ModelAdapter superclass unchanged.
     */
    public BbAdBeanTable(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    /**
     * Both conflict actions are REPLACE, matching the OR REPLACE prefix in the insert and update
     * strings below.
     */
    @Override
    public final ConflictAction D() {
        return ConflictAction.REPLACE;
    }

    @Override
    public final ConflictAction J() {
        return ConflictAction.REPLACE;
    }

    /**
     * A new AutoIncrementModelSaver is built on each call, since `_id` is an autoincrement key.
     */
    @Override
    public final ModelSaver<BbAdBean> r() {
        return new AutoIncrementModelSaver<>();
    }

    /**
     * Returns the shared static array itself, so its order is the one every caller sees.
     */
    @Override
    public final IProperty[] t() {
        return allColumns;
    }

    // Binds every column, then the id again for the trailing WHERE clause of the update statement.
    @Override
    public final void c(DatabaseStatement databaseStatement, BbAdBean model) {
        // Index 1 sets `_id` in the SET list and index 42 fills the WHERE `_id`=? placeholder of
        // the update string, giving 42 bindings for its 42 question marks. Indices 2 to 41 follow
        // the SET column order exactly.
        databaseStatement.a(1, model.get_id());
        databaseStatement.b(2, model.getCreative_id());
        databaseStatement.b(3, model.getUnit_id());
        databaseStatement.b(4, model.getCampaign_id());
        databaseStatement.b(5, model.getAd_user_id());
        databaseStatement.b(6, model.getView_id());
        databaseStatement.b(7, model.getLanding_url());
        databaseStatement.b(8, model.getSchema_url());
        databaseStatement.b(9, model.getCreative_title());
        databaseStatement.b(10, model.getSponsor_name());
        databaseStatement.b(11, model.getImg_url());
        databaseStatement.b(12, model.getVideo_url());
        databaseStatement.a(13, model.getVideo_size());
        databaseStatement.b(14, model.getMonitor_url());
        databaseStatement.b(15, model.getScore());
        databaseStatement.b(16, model.getStrategy());
        databaseStatement.a(17, model.getPosition());
        databaseStatement.a(18, model.getJump_type());
        databaseStatement.b(19, model.getSponsor_icon());
        databaseStatement.b(20, model.getPhone_number());
        databaseStatement.a(21, model.getIf_show_sponsor_icon());
        databaseStatement.b(22, model.getApp_name());
        databaseStatement.b(23, model.getDownload_url());
        databaseStatement.b(24, model.getApp_version());
        databaseStatement.b(25, model.getApp_version_code());
        databaseStatement.b(26, model.getApp_icon());
        databaseStatement.b(27, model.getApp_package_name());
        databaseStatement.b(28, model.getApp_md5());
        databaseStatement.b(29, model.getApp_size());
        databaseStatement.a(30, model.getCreative_type());
        databaseStatement.a(31, model.getSource());
        databaseStatement.b(32, model.getImpression_url());
        databaseStatement.b(33, model.getClick_url());
        databaseStatement.b(34, model.getConversion_url());
        databaseStatement.b(35, model.getWebp_url());
        databaseStatement.a(36, model.getStart_time());
        databaseStatement.a(37, model.getEnd_time());
        databaseStatement.a(38, model.getDuration());
        // The boolean becomes 1L for true and 0L for false, since the column is INTEGER.
        databaseStatement.a(39, model.isAutoInstall() ? 1L : 0L);
        databaseStatement.b(40, model.getMonitor_info_raw_data());
        databaseStatement.a(41, model.getLast_show_time());
        // Uses the same id as index 1, so the update rewrites the row it selects and leaves `_id`
        // as it was.
        databaseStatement.a(42, model.get_id());
    }

    @Override
    public final BbAdBean j() {
        return new BbAdBean();
    }

    // Puts every column except the id.
    @Override
    public final void b(ContentValues contentValues, BbAdBean model) {
        // Keys are backtick-quoted column names, the same spelling the column lookup switch
        // matches.
        contentValues.put("`creative_id`", model.getCreative_id());
        contentValues.put("`unit_id`", model.getUnit_id());
        contentValues.put("`campaign_id`", model.getCampaign_id());
        contentValues.put("`ad_user_id`", model.getAd_user_id());
        contentValues.put("`view_id`", model.getView_id());
        contentValues.put("`landing_url`", model.getLanding_url());
        contentValues.put("`schema_url`", model.getSchema_url());
        contentValues.put("`creative_title`", model.getCreative_title());
        contentValues.put("`sponsor_name`", model.getSponsor_name());
        contentValues.put("`img_url`", model.getImg_url());
        contentValues.put("`video_url`", model.getVideo_url());
        contentValues.put("`video_size`", model.getVideo_size());
        contentValues.put("`monitor_url`", model.getMonitor_url());
        contentValues.put("`score`", model.getScore());
        contentValues.put("`strategy`", model.getStrategy());
        contentValues.put("`position`", model.getPosition());
        contentValues.put("`jump_type`", model.getJump_type());
        contentValues.put("`sponsor_icon`", model.getSponsor_icon());
        contentValues.put("`phone_number`", model.getPhone_number());
        contentValues.put("`if_show_sponsor_icon`", model.getIf_show_sponsor_icon());
        contentValues.put("`app_name`", model.getApp_name());
        contentValues.put("`download_url`", model.getDownload_url());
        contentValues.put("`app_version`", model.getApp_version());
        contentValues.put("`app_version_code`", model.getApp_version_code());
        contentValues.put("`app_icon`", model.getApp_icon());
        contentValues.put("`app_package_name`", model.getApp_package_name());
        contentValues.put("`app_md5`", model.getApp_md5());
        contentValues.put("`app_size`", model.getApp_size());
        contentValues.put("`creative_type`", model.getCreative_type());
        contentValues.put("`source`", model.getSource());
        contentValues.put("`impression_url`", model.getImpression_url());
        contentValues.put("`click_url`", model.getClick_url());
        contentValues.put("`conversion_url`", model.getConversion_url());
        contentValues.put("`webp_url`", model.getWebp_url());
        contentValues.put("`start_time`", model.getStart_time());
        contentValues.put("`end_time`", model.getEnd_time());
        contentValues.put("`duration`", model.getDuration());
        // Stored as an Integer 1 or 0, the same encoding the statement binders use.
        contentValues.put("`autoInstall`", model.isAutoInstall() ? 1 : 0);
        contentValues.put("`monitor_info_raw_data`", model.getMonitor_info_raw_data());
        contentValues.put("`last_show_time`", model.getLast_show_time());
    }

    @Override
    public final Class<BbAdBean> e() {
        return BbAdBean.class;
    }

    // Looks up a column property by its (possibly unquoted) column name.
    @Override
    public final Property a(String columnName) {
        // The switch cases are backtick-quoted names, so the call on columnName has to produce
        // that form for a match. For example "`score`" returns the score property. Any name not
        // listed, such as another table's column, reaches the default branch and throws.
        switch (QueryBuilder.k(columnName)) {
            case "`_id`":
                return id;
            case "`creative_id`":
                return creativeId;
            case "`unit_id`":
                return unitId;
            case "`campaign_id`":
                return campaignId;
            case "`ad_user_id`":
                return adUserId;
            case "`view_id`":
                return viewId;
            case "`landing_url`":
                return landingUrl;
            case "`schema_url`":
                return schemaUrl;
            case "`creative_title`":
                return creativeTitle;
            case "`sponsor_name`":
                return sponsorName;
            case "`img_url`":
                return imgUrl;
            case "`video_url`":
                return videoUrl;
            case "`video_size`":
                return videoSize;
            case "`monitor_url`":
                return monitorUrl;
            case "`score`":
                return score;
            case "`strategy`":
                return strategy;
            case "`position`":
                return position;
            case "`jump_type`":
                return jumpType;
            case "`sponsor_icon`":
                return sponsorIcon;
            case "`phone_number`":
                return phoneNumber;
            case "`if_show_sponsor_icon`":
                return ifShowSponsorIcon;
            case "`app_name`":
                return appName;
            case "`download_url`":
                return downloadUrl;
            case "`app_version`":
                return appVersion;
            case "`app_version_code`":
                return appVersionCode;
            case "`app_icon`":
                return appIcon;
            case "`app_package_name`":
                return appPackageName;
            case "`app_md5`":
                return appMd5;
            case "`app_size`":
                return appSize;
            case "`creative_type`":
                return creativeType;
            case "`source`":
                return source;
            case "`impression_url`":
                return impressionUrl;
            case "`click_url`":
                return clickUrl;
            case "`conversion_url`":
                return conversionUrl;
            case "`webp_url`":
                return webpUrl;
            case "`start_time`":
                return startTime;
            case "`end_time`":
                return endTime;
            case "`duration`":
                return duration;
            case "`autoInstall`":
                return autoInstall;
            case "`monitor_info_raw_data`":
                return monitorInfoRawData;
            case "`last_show_time`":
                return lastShowTime;
            default:
                // Fails loudly instead of returning null, so a wrong column name shows up at the
                // call site.
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    // Binds every column except the id, starting after the given offset.
    @Override
    public final void a(DatabaseStatement databaseStatement, BbAdBean model, int start) {
        // Index start+1 is creative_id and start+40 is last_show_time. With start 0 the 40
        // bindings fill the 40 placeholders of the id-less insert string. With start 1, as the
        // id-first binder passes, they fill positions 2 to 41 of the full insert string.
        databaseStatement.b(start + 1, model.getCreative_id());
        databaseStatement.b(start + 2, model.getUnit_id());
        databaseStatement.b(start + 3, model.getCampaign_id());
        databaseStatement.b(start + 4, model.getAd_user_id());
        databaseStatement.b(start + 5, model.getView_id());
        databaseStatement.b(start + 6, model.getLanding_url());
        databaseStatement.b(start + 7, model.getSchema_url());
        databaseStatement.b(start + 8, model.getCreative_title());
        databaseStatement.b(start + 9, model.getSponsor_name());
        databaseStatement.b(start + 10, model.getImg_url());
        databaseStatement.b(start + 11, model.getVideo_url());
        // Numeric columns go through a different statement call than the text columns, following
        // each getter's type.
        databaseStatement.a(start + 12, model.getVideo_size());
        databaseStatement.b(start + 13, model.getMonitor_url());
        databaseStatement.b(start + 14, model.getScore());
        databaseStatement.b(start + 15, model.getStrategy());
        databaseStatement.a(start + 16, model.getPosition());
        databaseStatement.a(start + 17, model.getJump_type());
        databaseStatement.b(start + 18, model.getSponsor_icon());
        databaseStatement.b(start + 19, model.getPhone_number());
        databaseStatement.a(start + 20, model.getIf_show_sponsor_icon());
        databaseStatement.b(start + 21, model.getApp_name());
        databaseStatement.b(start + 22, model.getDownload_url());
        databaseStatement.b(start + 23, model.getApp_version());
        databaseStatement.b(start + 24, model.getApp_version_code());
        databaseStatement.b(start + 25, model.getApp_icon());
        databaseStatement.b(start + 26, model.getApp_package_name());
        databaseStatement.b(start + 27, model.getApp_md5());
        databaseStatement.b(start + 28, model.getApp_size());
        databaseStatement.a(start + 29, model.getCreative_type());
        databaseStatement.a(start + 30, model.getSource());
        databaseStatement.b(start + 31, model.getImpression_url());
        databaseStatement.b(start + 32, model.getClick_url());
        databaseStatement.b(start + 33, model.getConversion_url());
        databaseStatement.b(start + 34, model.getWebp_url());
        databaseStatement.a(start + 35, model.getStart_time());
        databaseStatement.a(start + 36, model.getEnd_time());
        databaseStatement.a(start + 37, model.getDuration());
        // Same 1L/0L encoding as in the update binder, so a value reads back the same whichever
        // statement wrote it.
        databaseStatement.a(start + 38, model.isAutoInstall() ? 1L : 0L);
        databaseStatement.b(start + 39, model.getMonitor_info_raw_data());
        databaseStatement.a(start + 40, model.getLast_show_time());
    }

    // Binds the id first, then all other columns.
    @Override
    public final void b(DatabaseStatement databaseStatement, BbAdBean model) {
        // Position 1 is `_id`, the first column of the full insert string; the offset binder then
        // fills positions 2 to 41.
        databaseStatement.a(1, model.get_id());
        // Passing 1 as the offset shifts every other column one place past the id.
        a(databaseStatement, model, 1);
    }

    @Override
    public final void a(ContentValues contentValues, BbAdBean model) {
        // `_id` is added first, then the id-less method adds the other 40 columns, so the two
        // methods never put the same key twice.
        contentValues.put("`_id`", model.get_id());
        b(contentValues, model);
    }

    // Binds only the id, for the delete statement.
    @Override
    public final void a(DatabaseStatement databaseStatement, BbAdBean model) {
        // The delete string has a single placeholder, `_id`=?, so only index 1 is bound.
        databaseStatement.a(1, model.get_id());
    }

    // True when the model has an id and a row with that id is present.
    @Override
    public final boolean e(BbAdBean model, DatabaseWrapper wrapper) {
        // The && stops at the id check: for an id of 0 or below it returns false without touching
        // wrapper. Only an id above zero runs the selectCountOf query on BbAdBean, filtered by the
        // condition from g(model), and its boolean result is returned.
        return model.get_id() > 0 && SQLite.selectCountOf().c(BbAdBean.class).b(new SQLOperator[]{g(model)}).c(wrapper);
    }

    // Condition matching the row with the model's id.
    @Override
    public final OperatorGroup g(BbAdBean model) {
        // A new OperatorGroup is built on each call, so conditions added for one model never carry
        // over to the next.
        OperatorGroup clause = OperatorGroup.clause();
        // The condition is made from the id property and the model's current id. Setting a new id
        // before calling this changes which row is matched.
        clause.a(id.e(model.get_id()));
        return clause;
    }

    @Override
    public final void a(BbAdBean model, Number id) {
        // intValue narrows the Number to an int. A Long key above Integer.MAX_VALUE, for example
        // 2147483648, would become -2147483648 and would then fail the id > 0 check in the
        // existence method.
        model.set_id(id.intValue());
    }

    @Override
    public final Number e(BbAdBean model) {
        // Returns the model's id boxed as a Number, the same value the existence check and the id
        // condition use.
        return model.get_id();
    }

    @Override
    public final String u() {
        // The plain, unquoted name of the autoincrement column, unlike the quoted names used as
        // ContentValues keys and switch cases.
        return "_id";
    }

    @Override
    public final void a(FlowCursor cursor, BbAdBean model) {
        // Every setter reads its value by column name, not by index, so the order of columns in
        // the query that produced the cursor does not matter.
        model.set_id(cursor.f("_id"));
        model.setCreative_id(cursor.i("creative_id"));
        model.setUnit_id(cursor.i("unit_id"));
        model.setCampaign_id(cursor.i("campaign_id"));
        model.setAd_user_id(cursor.i("ad_user_id"));
        model.setView_id(cursor.i("view_id"));
        model.setLanding_url(cursor.i("landing_url"));
        model.setSchema_url(cursor.i("schema_url"));
        model.setCreative_title(cursor.i("creative_title"));
        model.setSponsor_name(cursor.i("sponsor_name"));
        model.setImg_url(cursor.i("img_url"));
        model.setVideo_url(cursor.i("video_url"));
        model.setVideo_size(cursor.g("video_size"));
        model.setMonitor_url(cursor.i("monitor_url"));
        model.setScore(cursor.i("score"));
        model.setStrategy(cursor.i("strategy"));
        model.setPosition(cursor.f("position"));
        model.setJump_type(cursor.f("jump_type"));
        model.setSponsor_icon(cursor.i("sponsor_icon"));
        model.setPhone_number(cursor.i("phone_number"));
        model.setIf_show_sponsor_icon(cursor.f("if_show_sponsor_icon"));
        model.setApp_name(cursor.i("app_name"));
        model.setDownload_url(cursor.i("download_url"));
        model.setApp_version(cursor.i("app_version"));
        model.setApp_version_code(cursor.i("app_version_code"));
        model.setApp_icon(cursor.i("app_icon"));
        model.setApp_package_name(cursor.i("app_package_name"));
        model.setApp_md5(cursor.i("app_md5"));
        model.setApp_size(cursor.i("app_size"));
        model.setCreative_type(cursor.f("creative_type"));
        model.setSource(cursor.f("source"));
        model.setImpression_url(cursor.i("impression_url"));
        model.setClick_url(cursor.i("click_url"));
        model.setConversion_url(cursor.i("conversion_url"));
        model.setWebp_url(cursor.i("webp_url"));
        model.setStart_time(cursor.g("start_time"));
        model.setEnd_time(cursor.g("end_time"));
        model.setDuration(cursor.f("duration"));
        // Android cursors report a column missing from the result set as index -1. This happens
        // when a query selects only some columns.
        int index_autoInstall = cursor.getColumnIndex("autoInstall");
        // Both checks are needed: -1 avoids reading a column that is not there, and isNull avoids
        // treating a NULL stored value as a real boolean.
        if (index_autoInstall != -1 && !cursor.isNull(index_autoInstall)) {
            model.setAutoInstall(cursor.b(index_autoInstall));
        } else {
            // A missing or NULL column leaves autoInstall false, so a partial row still produces a
            // complete bean.
            model.setAutoInstall(false);
        }
        model.setMonitor_info_raw_data(cursor.i("monitor_info_raw_data"));
        model.setLast_show_time(cursor.g("last_show_time"));
    }

    @Override
    public final String A() {
        // IF NOT EXISTS lets the statement run again on an existing database without error. The
        // column order here is the order that allColumns and the full insert string follow.
        return "CREATE TABLE IF NOT EXISTS `BbAdBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `creative_id` TEXT UNIQUE ON CONFLICT FAIL, `unit_id` TEXT, `campaign_id` TEXT, `ad_user_id` TEXT, `view_id` TEXT, `landing_url` TEXT, `schema_url` TEXT, `creative_title` TEXT, `sponsor_name` TEXT, `img_url` TEXT, `video_url` TEXT, `video_size` INTEGER, `monitor_url` TEXT, `score` TEXT, `strategy` TEXT, `position` INTEGER, `jump_type` INTEGER, `sponsor_icon` TEXT, `phone_number` TEXT, `if_show_sponsor_icon` INTEGER, `app_name` TEXT, `download_url` TEXT, `app_version` TEXT, `app_version_code` TEXT, `app_icon` TEXT, `app_package_name` TEXT, `app_md5` TEXT, `app_size` TEXT, `creative_type` INTEGER, `source` INTEGER, `impression_url` TEXT, `click_url` TEXT, `conversion_url` TEXT, `webp_url` TEXT, `start_time` INTEGER, `end_time` INTEGER, `duration` INTEGER, `autoInstall` INTEGER, `monitor_info_raw_data` TEXT, `last_show_time` INTEGER)";
    }

    @Override
    public final String C() {
        // Its single placeholder is filled by the id-only binder.
        return "DELETE FROM `BbAdBean` WHERE `_id`=?";
    }

    @Override
    public final String F() {
        // Leaves out `_id` so SQLite assigns the next autoincrement key. Its 40 placeholders are
        // filled by the offset binder with offset 0.
        return "INSERT OR REPLACE INTO `BbAdBean`(`creative_id`,`unit_id`,`campaign_id`,`ad_user_id`,`view_id`,`landing_url`,`schema_url`,`creative_title`,`sponsor_name`,`img_url`,`video_url`,`video_size`,`monitor_url`,`score`,`strategy`,`position`,`jump_type`,`sponsor_icon`,`phone_number`,`if_show_sponsor_icon`,`app_name`,`download_url`,`app_version`,`app_version_code`,`app_icon`,`app_package_name`,`app_md5`,`app_size`,`creative_type`,`source`,`impression_url`,`click_url`,`conversion_url`,`webp_url`,`start_time`,`end_time`,`duration`,`autoInstall`,`monitor_info_raw_data`,`last_show_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String L() {
        // UPDATE OR REPLACE means that a creative_id clash with another row removes that other row
        // instead of failing, as with the inserts. The SET list has 41 placeholders and the WHERE
        // adds one more, 42 in all.
        return "UPDATE OR REPLACE `BbAdBean` SET `_id`=?,`creative_id`=?,`unit_id`=?,`campaign_id`=?,`ad_user_id`=?,`view_id`=?,`landing_url`=?,`schema_url`=?,`creative_title`=?,`sponsor_name`=?,`img_url`=?,`video_url`=?,`video_size`=?,`monitor_url`=?,`score`=?,`strategy`=?,`position`=?,`jump_type`=?,`sponsor_icon`=?,`phone_number`=?,`if_show_sponsor_icon`=?,`app_name`=?,`download_url`=?,`app_version`=?,`app_version_code`=?,`app_icon`=?,`app_package_name`=?,`app_md5`=?,`app_size`=?,`creative_type`=?,`source`=?,`impression_url`=?,`click_url`=?,`conversion_url`=?,`webp_url`=?,`start_time`=?,`end_time`=?,`duration`=?,`autoInstall`=?,`monitor_info_raw_data`=?,`last_show_time`=? WHERE `_id`=?";
    }

    @Override
    public final String z() {
        // Includes `_id`, so 41 placeholders, filled by the id-first binder. If the id matches an
        // existing row, OR REPLACE overwrites that row.
        return "INSERT OR REPLACE INTO `BbAdBean`(`_id`,`creative_id`,`unit_id`,`campaign_id`,`ad_user_id`,`view_id`,`landing_url`,`schema_url`,`creative_title`,`sponsor_name`,`img_url`,`video_url`,`video_size`,`monitor_url`,`score`,`strategy`,`position`,`jump_type`,`sponsor_icon`,`phone_number`,`if_show_sponsor_icon`,`app_name`,`download_url`,`app_version`,`app_version_code`,`app_icon`,`app_package_name`,`app_md5`,`app_size`,`creative_type`,`source`,`impression_url`,`click_url`,`conversion_url`,`webp_url`,`start_time`,`end_time`,`duration`,`autoInstall`,`monitor_info_raw_data`,`last_show_time`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String a() {
        // The table name comes back backtick-quoted, in the same form the SQL strings above use.
        return "`BbAdBean`";
    }
}
