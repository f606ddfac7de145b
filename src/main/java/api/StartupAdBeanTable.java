/*
 * Maps StartupAdBean objects to and from a SQLite table of the same name for DBFlow, as a
 * ModelAdapter. The static Property fields name its 29 columns. The string methods return the
 * CREATE TABLE, DELETE, UPDATE OR REPLACE and two INSERT OR REPLACE texts, and the statement
 * methods pass bean values at positions that must line up with those placeholders. Rows are keyed
 * by an auto-increment integer _id, handled through an AutoIncrementModelSaver and written back
 * into the bean by a(bean, Number), while creative_id is declared unique. The cursor method fills
 * a bean column by column, and the name switch turns a quoted column name back into its Property.
 */
package api;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.annotation.ConflictAction;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class StartupAdBeanTable extends ModelAdapter<StartupAdBean> {
   /**
    * The INTEGER PRIMARY KEY AUTOINCREMENT column, and the only column left out of F's insert, so
    * there SQLite picks its value.
    */
   public static final Property<Integer> _id;
   public static final Property<String> creative_id;
   public static final Property<String> unit_id;
   public static final Property<String> campaign_id;
   public static final Property<String> ad_user_id;
   public static final Property<String> view_id;
   public static final Property<String> landing_url;
   public static final Property<String> download_url;
   public static final Property<String> creative_title;
   public static final Property<String> sponsor_name;
   public static final Property<String> img_url;
   public static final Property<String> webp_url;
   public static final Property<String> video_url;
   public static final Property<String> monitor_url;
   public static final Property<String> score;
   public static final Property<String> strategy;
   public static final Property<String> jump_type;
   public static final Property<String> app_name;
   public static final Property<String> app_package_name;
   public static final Property<String> app_icon;
   public static final Property<String> app_size;
   public static final Property<String> app_version;
   public static final Property<String> app_md5;
   public static final Property<String> phone_number;
   /**
    * start_time, end_time and last_show_time are Long properties and duration an Integer one, all
    * stored as INTEGER; every other non-key column is TEXT.
    */
   public static final Property<Long> start_time;
   public static final Property<Long> end_time;
   public static final Property<Integer> duration;
   public static final Property<Long> last_show_time;
   public static final Property<String> schema_url;
   /**
    * Lists every column once, in the same order as the CREATE TABLE text. t returns this very
    * array, not a copy, so writing into it would change it for every later caller.
    */
   public static final IProperty[] ALL_COLUMN_PROPERTIES;

   static {
      // Each name string must equal the column name in the SQL texts and, once quoted, its case in
      // the name switch, because all lookups go by name.
      _id = new Property<>(StartupAdBean.class, "_id");
      creative_id = new Property<>(StartupAdBean.class, "creative_id");
      unit_id = new Property<>(StartupAdBean.class, "unit_id");
      campaign_id = new Property<>(StartupAdBean.class, "campaign_id");
      ad_user_id = new Property<>(StartupAdBean.class, "ad_user_id");
      view_id = new Property<>(StartupAdBean.class, "view_id");
      landing_url = new Property<>(StartupAdBean.class, "landing_url");
      download_url = new Property<>(StartupAdBean.class, "download_url");
      creative_title = new Property<>(StartupAdBean.class, "creative_title");
      sponsor_name = new Property<>(StartupAdBean.class, "sponsor_name");
      img_url = new Property<>(StartupAdBean.class, "img_url");
      webp_url = new Property<>(StartupAdBean.class, "webp_url");
      video_url = new Property<>(StartupAdBean.class, "video_url");
      monitor_url = new Property<>(StartupAdBean.class, "monitor_url");
      score = new Property<>(StartupAdBean.class, "score");
      strategy = new Property<>(StartupAdBean.class, "strategy");
      jump_type = new Property<>(StartupAdBean.class, "jump_type");
      app_name = new Property<>(StartupAdBean.class, "app_name");
      app_package_name = new Property<>(StartupAdBean.class, "app_package_name");
      app_icon = new Property<>(StartupAdBean.class, "app_icon");
      app_size = new Property<>(StartupAdBean.class, "app_size");
      app_version = new Property<>(StartupAdBean.class, "app_version");
      app_md5 = new Property<>(StartupAdBean.class, "app_md5");
      phone_number = new Property<>(StartupAdBean.class, "phone_number");
      start_time = new Property<>(StartupAdBean.class, "start_time");
      end_time = new Property<>(StartupAdBean.class, "end_time");
      duration = new Property<>(StartupAdBean.class, "duration");
      last_show_time = new Property<>(StartupAdBean.class, "last_show_time");
      schema_url = new Property<>(StartupAdBean.class, "schema_url");
      ALL_COLUMN_PROPERTIES = new IProperty[]{_id, creative_id, unit_id, campaign_id, ad_user_id, view_id, landing_url, download_url, creative_title, sponsor_name, img_url, webp_url, video_url, monitor_url, score, strategy, jump_type, app_name, app_package_name, app_icon, app_size, app_version, app_md5, phone_number, start_time, end_time, duration, last_show_time, schema_url};
   }

   /**
    * Only hands the definition to ModelAdapter; the adapter has no instance fields of its own.
    */
   public StartupAdBeanTable(DatabaseDefinition databaseDefinition) {
      super(databaseDefinition);
   }

   /**
    * Thirty placeholders: 29 in SET, starting with _id itself, then one for WHERE _id. c fills
    * positions 1 to 30 in that order, so adding or moving a column here means changing c as well.
    */
   public final String L() {
      return "UPDATE OR REPLACE `StartupAdBean` SET `_id`=?,`creative_id`=?,`unit_id`=?,`campaign_id`=?,`ad_user_id`=?,`view_id`=?,`landing_url`=?,`download_url`=?,`creative_title`=?,`sponsor_name`=?,`img_url`=?,`webp_url`=?,`video_url`=?,`monitor_url`=?,`score`=?,`strategy`=?,`jump_type`=?,`app_name`=?,`app_package_name`=?,`app_icon`=?,`app_size`=?,`app_version`=?,`app_md5`=?,`phone_number`=?,`start_time`=?,`end_time`=?,`duration`=?,`last_show_time`=?,`schema_url`=? WHERE `_id`=?";
   }

   /**
    * Leaves out _id, so it has 28 placeholders and AUTOINCREMENT chooses the key; a call
    * a(statement, bean, 0) would cover exactly positions 1 to 28. Under OR REPLACE, a new row
    * whose creative_id matches an existing row deletes that row, and the new row gets a fresh id,
    * because the statement's conflict clause overrides the table's ON CONFLICT FAIL.
    */
   public final String F() {
      return "INSERT OR REPLACE INTO `StartupAdBean`(`creative_id`,`unit_id`,`campaign_id`,`ad_user_id`,`view_id`,`landing_url`,`download_url`,`creative_title`,`sponsor_name`,`img_url`,`webp_url`,`video_url`,`monitor_url`,`score`,`strategy`,`jump_type`,`app_name`,`app_package_name`,`app_icon`,`app_size`,`app_version`,`app_md5`,`phone_number`,`start_time`,`end_time`,`duration`,`last_show_time`,`schema_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   public final Class<StartupAdBean> e() {
      return StartupAdBean.class;
   }

   /**
    * Passes only the id, at position 1, which lines up with the single placeholder of the DELETE
    * text from C.
    */
   public final void a(DatabaseStatement statement, StartupAdBean bean) {
      statement.a(1, bean.get_id());
   }

   /**
    * Builds a new saver on every call rather than sharing one.
    */
   public final ModelSaver<StartupAdBean> r() {
      return new AutoIncrementModelSaver<>();
   }

   /**
    * Names the column whose value SQLite generates, the same value that e(bean) reads and a(bean,
    * id) writes.
    */
   public final String u() {
      return "_id";
   }

   /**
    * Returns the bean's current id boxed as a Number, the same value g and the existence check
    * use.
    */
   public final Number e(StartupAdBean bean) {
      return bean.get_id();
   }

   /**
    * creative_id is UNIQUE ON CONFLICT FAIL, but every insert and update text here says OR
    * REPLACE, which takes precedence in SQLite, so a clash replaces the old row instead of
    * failing. SQLite treats NULLs as distinct, so any number of rows may have a null creative_id.
    * IF NOT EXISTS makes this a no-op on an existing table, so columns added here do not reach an
    * installed database by this text alone.
    */
   public final String A() {
      return "CREATE TABLE IF NOT EXISTS `StartupAdBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `creative_id` TEXT UNIQUE ON CONFLICT FAIL, `unit_id` TEXT, `campaign_id` TEXT, `ad_user_id` TEXT, `view_id` TEXT, `landing_url` TEXT, `download_url` TEXT, `creative_title` TEXT, `sponsor_name` TEXT, `img_url` TEXT, `webp_url` TEXT, `video_url` TEXT, `monitor_url` TEXT, `score` TEXT, `strategy` TEXT, `jump_type` TEXT, `app_name` TEXT, `app_package_name` TEXT, `app_icon` TEXT, `app_size` TEXT, `app_version` TEXT, `app_md5` TEXT, `phone_number` TEXT, `start_time` INTEGER, `end_time` INTEGER, `duration` INTEGER, `last_show_time` INTEGER, `schema_url` TEXT)";
   }

   /**
    * Narrows the id with intValue. SQLite row ids are 64-bit, so an id above 2147483647 would
    * wrap; for example, 2147483648 becomes -2147483648.
    */
   public final void a(StartupAdBean bean, Number id) {
      bean.set_id(id.intValue());
   }

   /**
    * Positions 1 to 29 follow L's SET list in order, id first. The id is passed twice because it
    * is both a column being set and the key of the row being updated.
    */
   public final void c(DatabaseStatement statement, StartupAdBean bean) {
      statement.a(1, bean.get_id());
      statement.b(2, bean.getCreative_id());
      statement.b(3, bean.getUnit_id());
      statement.b(4, bean.getCampaign_id());
      statement.b(5, bean.getAd_user_id());
      statement.b(6, bean.getView_id());
      statement.b(7, bean.getLanding_url());
      statement.b(8, bean.getDownload_url());
      statement.b(9, bean.getCreative_title());
      statement.b(10, bean.getSponsor_name());
      statement.b(11, bean.getImg_url());
      statement.b(12, bean.getWebp_url());
      statement.b(13, bean.getVideo_url());
      statement.b(14, bean.getMonitor_url());
      statement.b(15, bean.getScore());
      statement.b(16, bean.getStrategy());
      statement.b(17, bean.getJump_type());
      statement.b(18, bean.getApp_name());
      statement.b(19, bean.getApp_package_name());
      statement.b(20, bean.getApp_icon());
      statement.b(21, bean.getApp_size());
      statement.b(22, bean.getApp_version());
      statement.b(23, bean.getApp_md5());
      statement.b(24, bean.getPhone_number());
      // Positions 25 to 28 carry the numeric time and duration values; every other position gets a
      // string.
      statement.a(25, bean.getStart_time());
      statement.a(26, bean.getEnd_time());
      statement.a(27, bean.getDuration());
      statement.a(28, bean.getLast_show_time());
      statement.b(29, bean.getSchema_url());
      // value for the WHERE `_id`=? clause of the update
      statement.a(30, bean.get_id());
   }

   /**
    * The id goes to position 1, then the helper with offset 1 fills positions 2 to 29, giving the
    * 29 values that z's insert, which includes _id, expects.
    */
   public final void b(DatabaseStatement statement, StartupAdBean bean) {
      statement.a(1, bean.get_id());
      this.a(statement, bean, 1);
   }

   /**
    * Keys keep their backticks, as in the SQL texts; the int id is boxed because ContentValues
    * stores objects.
    */
   public final void a(ContentValues values, StartupAdBean bean) {
      values.put("`_id`", Integer.valueOf(bean.get_id()));
      // b adds the other 28 columns, so this method yields 29 entries, while b called alone leaves
      // _id out.
      this.b(values, bean);
   }

   /**
    * A string getter that returns null puts a null entry, so that column is written as NULL.
    */
   public final void b(ContentValues values, StartupAdBean bean) {
      values.put("`creative_id`", bean.getCreative_id());
      values.put("`unit_id`", bean.getUnit_id());
      values.put("`campaign_id`", bean.getCampaign_id());
      values.put("`ad_user_id`", bean.getAd_user_id());
      values.put("`view_id`", bean.getView_id());
      values.put("`landing_url`", bean.getLanding_url());
      values.put("`download_url`", bean.getDownload_url());
      values.put("`creative_title`", bean.getCreative_title());
      values.put("`sponsor_name`", bean.getSponsor_name());
      values.put("`img_url`", bean.getImg_url());
      values.put("`webp_url`", bean.getWebp_url());
      values.put("`video_url`", bean.getVideo_url());
      values.put("`monitor_url`", bean.getMonitor_url());
      values.put("`score`", bean.getScore());
      values.put("`strategy`", bean.getStrategy());
      values.put("`jump_type`", bean.getJump_type());
      values.put("`app_name`", bean.getApp_name());
      values.put("`app_package_name`", bean.getApp_package_name());
      values.put("`app_icon`", bean.getApp_icon());
      values.put("`app_size`", bean.getApp_size());
      values.put("`app_version`", bean.getApp_version());
      values.put("`app_md5`", bean.getApp_md5());
      values.put("`phone_number`", bean.getPhone_number());
      // The times and the duration are boxed as Long and Integer, so these INTEGER columns get
      // numbers, never text.
      values.put("`start_time`", Long.valueOf(bean.getStart_time()));
      values.put("`end_time`", Long.valueOf(bean.getEnd_time()));
      values.put("`duration`", Integer.valueOf(bean.getDuration()));
      values.put("`last_show_time`", Long.valueOf(bean.getLast_show_time()));
      values.put("`schema_url`", bean.getSchema_url());
   }

   /**
    * The table name comes already wrapped in backticks, the same quoting used inside the SQL
    * texts.
    */
   public final String a() {
      return "`StartupAdBean`";
   }

   /**
    * offset shifts every position: with 1 the values land at 2 to 29 after the id, and with 0 they
    * would land at 1 to 28 for F's insert. The order must match the column order of both insert
    * texts.
    */
   public final void a(DatabaseStatement statement, StartupAdBean bean, int offset) {
      statement.b(offset + 1, bean.getCreative_id());
      statement.b(offset + 2, bean.getUnit_id());
      statement.b(offset + 3, bean.getCampaign_id());
      statement.b(offset + 4, bean.getAd_user_id());
      statement.b(offset + 5, bean.getView_id());
      statement.b(offset + 6, bean.getLanding_url());
      statement.b(offset + 7, bean.getDownload_url());
      statement.b(offset + 8, bean.getCreative_title());
      statement.b(offset + 9, bean.getSponsor_name());
      statement.b(offset + 10, bean.getImg_url());
      statement.b(offset + 11, bean.getWebp_url());
      statement.b(offset + 12, bean.getVideo_url());
      statement.b(offset + 13, bean.getMonitor_url());
      statement.b(offset + 14, bean.getScore());
      statement.b(offset + 15, bean.getStrategy());
      statement.b(offset + 16, bean.getJump_type());
      statement.b(offset + 17, bean.getApp_name());
      statement.b(offset + 18, bean.getApp_package_name());
      statement.b(offset + 19, bean.getApp_icon());
      statement.b(offset + 20, bean.getApp_size());
      statement.b(offset + 21, bean.getApp_version());
      statement.b(offset + 22, bean.getApp_md5());
      statement.b(offset + 23, bean.getPhone_number());
      statement.a(offset + 24, bean.getStart_time());
      statement.a(offset + 25, bean.getEnd_time());
      statement.a(offset + 26, bean.getDuration());
      statement.a(offset + 27, bean.getLast_show_time());
      statement.b(offset + 28, bean.getSchema_url());
   }

   /**
    * Fills the bean one column at a time, naming each column without backticks. Every setter is
    * called, so all earlier field values on the bean are overwritten.
    */
   public final void a(FlowCursor cursor, StartupAdBean bean) {
      bean.set_id(cursor.f("_id"));
      bean.setCreative_id(cursor.i("creative_id"));
      bean.setUnit_id(cursor.i("unit_id"));
      bean.setCampaign_id(cursor.i("campaign_id"));
      bean.setAd_user_id(cursor.i("ad_user_id"));
      bean.setView_id(cursor.i("view_id"));
      bean.setLanding_url(cursor.i("landing_url"));
      bean.setDownload_url(cursor.i("download_url"));
      bean.setCreative_title(cursor.i("creative_title"));
      bean.setSponsor_name(cursor.i("sponsor_name"));
      bean.setImg_url(cursor.i("img_url"));
      bean.setWebp_url(cursor.i("webp_url"));
      bean.setVideo_url(cursor.i("video_url"));
      bean.setMonitor_url(cursor.i("monitor_url"));
      bean.setScore(cursor.i("score"));
      bean.setStrategy(cursor.i("strategy"));
      bean.setJumpType(cursor.i("jump_type"));
      bean.setApp_name(cursor.i("app_name"));
      bean.setApp_package_name(cursor.i("app_package_name"));
      bean.setApp_icon(cursor.i("app_icon"));
      bean.setApp_size(cursor.i("app_size"));
      bean.setApp_version(cursor.i("app_version"));
      bean.setApp_md5(cursor.i("app_md5"));
      bean.setPhone_number(cursor.i("phone_number"));
      bean.setStart_time(cursor.g("start_time"));
      bean.setEnd_time(cursor.g("end_time"));
      bean.setDuration(cursor.f("duration"));
      bean.setLast_show_time(cursor.g("last_show_time"));
      bean.setSchema_url(cursor.i("schema_url"));
   }

   /**
    * One placeholder for the id, filled at position 1 by a(statement, bean).
    */
   public final String C() {
      return "DELETE FROM `StartupAdBean` WHERE `_id`=?";
   }

   /**
    * Builds a fresh group holding one condition made from the _id property and the bean's id; the
    * existence check below uses it.
    */
   public final OperatorGroup g(StartupAdBean bean) {
      OperatorGroup conditions = OperatorGroup.clause();
      conditions.a(_id.e(Integer.valueOf(bean.get_id())));
      return conditions;
   }

   // a row exists only for a positive id that is found in the table
   public final boolean e(StartupAdBean bean, DatabaseWrapper database) {
      // The && means an id of 0 or below gives false without touching the database; only a
      // positive id runs the count query against the given database with g's condition.
      return bean.get_id() > 0 && SQLite.selectCountOf().c(StartupAdBean.class).b(new SQLOperator[]{g(bean)}).c(database);
   }

   /**
    * Returns a new, empty bean on each call; nothing is reused between calls.
    */
   public final StartupAdBean j() {
      return new StartupAdBean();
   }

   /**
    * The same as F but with _id first: 29 columns and 29 placeholders, filled by b. Giving an
    * explicit id with OR REPLACE overwrites any row that already holds that id.
    */
   public final String z() {
      return "INSERT OR REPLACE INTO `StartupAdBean`(`_id`,`creative_id`,`unit_id`,`campaign_id`,`ad_user_id`,`view_id`,`landing_url`,`download_url`,`creative_title`,`sponsor_name`,`img_url`,`webp_url`,`video_url`,`monitor_url`,`score`,`strategy`,`jump_type`,`app_name`,`app_package_name`,`app_icon`,`app_size`,`app_version`,`app_md5`,`phone_number`,`start_time`,`end_time`,`duration`,`last_show_time`,`schema_url`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
   }

   /**
    * Each case is a backtick-quoted column name, matched against the result of QueryBuilder.k. Any other
    * value throws IllegalArgumentException.
    */
   public final Property a(String columnName) {
      // A new column needs a case here as well as an entry in the static block and in
      // ALL_COLUMN_PROPERTIES; otherwise a lookup by its name reaches the default and throws.
      switch(QueryBuilder.k(columnName)) {
      case "`_id`":
         return _id;
      case "`duration`":
         return duration;
      case "`jump_type`":
         return jump_type;
      case "`app_package_name`":
         return app_package_name;
      case "`webp_url`":
         return webp_url;
      case "`campaign_id`":
         return campaign_id;
      case "`ad_user_id`":
         return ad_user_id;
      case "`monitor_url`":
         return monitor_url;
      case "`creative_id`":
         return creative_id;
      case "`img_url`":
         return img_url;
      case "`last_show_time`":
         return last_show_time;
      case "`schema_url`":
         return schema_url;
      case "`download_url`":
         return download_url;
      case "`unit_id`":
         return unit_id;
      case "`start_time`":
         return start_time;
      case "`view_id`":
         return view_id;
      case "`creative_title`":
         return creative_title;
      case "`score`":
         return score;
      case "`video_url`":
         return video_url;
      case "`app_name`":
         return app_name;
      case "`end_time`":
         return end_time;
      case "`app_size`":
         return app_size;
      case "`app_version`":
         return app_version;
      case "`landing_url`":
         return landing_url;
      case "`app_icon`":
         return app_icon;
      case "`app_md5`":
         return app_md5;
      case "`strategy`":
         return strategy;
      case "`phone_number`":
         return phone_number;
      case "`sponsor_name`":
         return sponsor_name;
      default:
         throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
   }

   public final IProperty[] t() {
      return ALL_COLUMN_PROPERTIES;
   }

   /**
    * J and D both answer REPLACE, in line with the OR REPLACE wording of the statement texts
    * above.
    */
   public final ConflictAction J() {
      return ConflictAction.REPLACE;
   }

   public final ConflictAction D() {
      return ConflictAction.REPLACE;
   }
}
