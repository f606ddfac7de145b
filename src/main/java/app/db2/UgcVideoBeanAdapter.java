/*
 * Maps UgcVideoBean objects to the `UgcVideoBean` SQLite table for DBFlow. It declares twelve
 * column properties, the CREATE, INSERT, UPDATE and DELETE statements, and the code that copies
 * the bean's getters into statement positions or ContentValues and copies cursor columns back
 * through its setters. `_id` is an autoincrement integer key. It decides whether a bean counts as
 * stored and is the only filter in update and delete. Title, sizes, URLs, ids and the local file
 * path are all kept as text, and uploadStatus and timestamp are integers. Positions in every
 * binding method have to stay aligned with the column lists in the SQL strings.
 */
package app.db2;

import android.content.ContentValues;

import com.mirovex.v1.databases.model.UgcVideoBean;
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

public final class UgcVideoBeanAdapter extends ModelAdapter<UgcVideoBean> {

	/**
	 * Returns REPLACE, as J() does, and the INSERT and UPDATE strings also say OR REPLACE, so
	 * writing a bean whose `_id` already exists overwrites that row.
	 */
	@Override
	public final ConflictAction D() {
	    return ConflictAction.REPLACE;
	}

	@Override
	public final ConflictAction J() {
	    return ConflictAction.REPLACE;
	}

    public UgcVideoBeanAdapter(DatabaseDefinition holder) {
        super(holder);
    }

    @Override
    public final ModelSaver<UgcVideoBean> r() {
        return new AutoIncrementModelSaver<>();
    }

    public static final Property<Integer> ID = new Property<>(UgcVideoBean.class, "_id");

    public static final Property<String> TITLE = new Property<>(UgcVideoBean.class, "title");

    public static final Property<String> DURATION = new Property<>(UgcVideoBean.class, "duration");

    public static final Property<String> COVER_URL = new Property<>(UgcVideoBean.class, "coverUrl");

    public static final Property<String> PLAY_URL = new Property<>(UgcVideoBean.class, "playUrl");

    /**
     * width, height and duration are String properties and TEXT columns, so any numbers in them
     * are stored and compared as text.
     */
    public static final Property<String> WIDTH = new Property<>(UgcVideoBean.class, "width");

    public static final Property<String> HEIGHT = new Property<>(UgcVideoBean.class, "height");

    public static final Property<String> AFTER_COMPRESS_LOCAL_FILE_PATH = new Property<>(UgcVideoBean.class, "afterCompressLocalFilePath");

    public static final Property<Integer> UPLOAD_STATUS = new Property<>(UgcVideoBean.class, "uploadStatus");

    public static final Property<String> VIDEO_ID = new Property<>(UgcVideoBean.class, "videoId");

    public static final Property<String> CONTENT_ID = new Property<>(UgcVideoBean.class, "contentId");

    /**
     * The only Long column; it is read with cursor.g and stored in an INTEGER column.
     */
    public static final Property<Long> TIMESTAMP = new Property<>(UgcVideoBean.class, "timestamp");

    /**
     * The twelve properties in the same order as A() and z(); adding a column here without
     * updating the SQL strings and binders leaves them out of step.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {
            ID,
        TITLE,
        DURATION,
        COVER_URL,
        PLAY_URL,
        WIDTH,
        HEIGHT,
        AFTER_COMPRESS_LOCAL_FILE_PATH,
        UPLOAD_STATUS,
        VIDEO_ID,
        CONTENT_ID,
        TIMESTAMP};

    @Override
    public final IProperty[] t() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Class<UgcVideoBean> e() {
        return UgcVideoBean.class;
    }

    @Override
    public final String a() {
        return "`UgcVideoBean`";
    }

    @Override
    public final Property a(String columnName) {
        columnName = QueryBuilder.k(columnName);
        switch (columnName) {
            case "`_id`": {
                return ID;
            }
            case "`title`": {
                return TITLE;
            }
            case "`duration`": {
                return DURATION;
            }
            case "`coverUrl`": {
                return COVER_URL;
            }
            case "`playUrl`": {
                return PLAY_URL;
            }
            case "`width`": {
                return WIDTH;
            }
            case "`height`": {
                return HEIGHT;
            }
            case "`afterCompressLocalFilePath`": {
                return AFTER_COMPRESS_LOCAL_FILE_PATH;
            }
            case "`uploadStatus`": {
                return UPLOAD_STATUS;
            }
            case "`videoId`": {
                return VIDEO_ID;
            }
            case "`contentId`": {
                return CONTENT_ID;
            }
            case "`timestamp`": {
                return TIMESTAMP;
            }
            default: {
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
            }
        }
    }

    @Override
    public final String u() {
        return "_id";
    }

    @Override
    public final String A() {
        return "CREATE TABLE IF NOT EXISTS `UgcVideoBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `title` TEXT, `duration` TEXT, `coverUrl` TEXT, `playUrl` TEXT, `width` TEXT, `height` TEXT, `afterCompressLocalFilePath` TEXT, `uploadStatus` INTEGER, `videoId` TEXT, `contentId` TEXT, `timestamp` INTEGER)";
    }

    @Override
    public final void a(FlowCursor cursor, UgcVideoBean model) {
        model.set_id(cursor.f("_id"));
        model.setTitle(cursor.i("title"));
        model.setDuration(cursor.i("duration"));
        model.setCoverUrl(cursor.i("coverUrl"));
        model.setPlayUrl(cursor.i("playUrl"));
        model.setWidth(cursor.i("width"));
        model.setHeight(cursor.i("height"));
        model.setAfterCompressLocalFilePath(cursor.i("afterCompressLocalFilePath"));
        model.setUploadStatus(cursor.f("uploadStatus"));
        model.setVideoId(cursor.i("videoId"));
        model.setContentId(cursor.i("contentId"));
        model.setTimestamp(cursor.g("timestamp"));
    }

    @Override
    public final boolean e(UgcVideoBean model, DatabaseWrapper wrapper) {
        return model.get_id() > 0 &&
            SQLite.selectCountOf()
            .c(UgcVideoBean.class).b(new SQLOperator[]{g(model)})
            .c(wrapper);
    }

    @Override
    public final OperatorGroup g(UgcVideoBean model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.a(ID.e(model.get_id()));
        return clause;
    }

    @Override
    public final void a(UgcVideoBean model, Number number) {
        model.set_id(number.intValue());
    }

    @Override
    public final Number e(UgcVideoBean model) {
        return model.get_id();
    }

    @Override
    public final void c(DatabaseStatement statement, UgcVideoBean model) {
        statement.a(1, model.get_id());
        statement.b(2, model.getTitle());
        statement.b(3, model.getDuration());
        statement.b(4, model.getCoverUrl());
        statement.b(5, model.getPlayUrl());
        statement.b(6, model.getWidth());
        statement.b(7, model.getHeight());
        statement.b(8, model.getAfterCompressLocalFilePath());
        statement.a(9, model.getUploadStatus());
        statement.b(10, model.getVideoId());
        statement.b(11, model.getContentId());
        statement.a(12, model.getTimestamp());
        statement.a(13, model.get_id());
    }

    @Override
    public final void b(ContentValues contentValues, UgcVideoBean model) {
        contentValues.put("`title`", model.getTitle());
        contentValues.put("`duration`", model.getDuration());
        contentValues.put("`coverUrl`", model.getCoverUrl());
        contentValues.put("`playUrl`", model.getPlayUrl());
        contentValues.put("`width`", model.getWidth());
        contentValues.put("`height`", model.getHeight());
        contentValues.put("`afterCompressLocalFilePath`", model.getAfterCompressLocalFilePath());
        contentValues.put("`uploadStatus`", model.getUploadStatus());
        contentValues.put("`videoId`", model.getVideoId());
        contentValues.put("`contentId`", model.getContentId());
        contentValues.put("`timestamp`", model.getTimestamp());
    }

    @Override
    public final void a(ContentValues contentValues, UgcVideoBean model) {
        contentValues.put("`_id`", model.get_id());
        b(contentValues, model);
    }

    @Override
    public final void b(DatabaseStatement statement, UgcVideoBean model) {
        // the id goes first, the other columns follow it
        statement.a(1, model.get_id());
        a(statement, model, 1);
    }

    @Override
    public final void a(DatabaseStatement statement, UgcVideoBean model, int start) {
        statement.b(start + 1, model.getTitle());
        statement.b(start + 2, model.getDuration());
        statement.b(start + 3, model.getCoverUrl());
        statement.b(start + 4, model.getPlayUrl());
        statement.b(start + 5, model.getWidth());
        statement.b(start + 6, model.getHeight());
        statement.b(start + 7, model.getAfterCompressLocalFilePath());
        statement.a(start + 8, model.getUploadStatus());
        statement.b(start + 9, model.getVideoId());
        statement.b(start + 10, model.getContentId());
        statement.a(start + 11, model.getTimestamp());
    }

    @Override
    public final String F() {
        return "INSERT OR REPLACE INTO `UgcVideoBean`(`title`,`duration`,`coverUrl`,`playUrl`,`width`,`height`,`afterCompressLocalFilePath`,`uploadStatus`,`videoId`,`contentId`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

    }

    @Override
    public final String z() {
        return "INSERT OR REPLACE INTO `UgcVideoBean`(`_id`,`title`,`duration`,`coverUrl`,`playUrl`,`width`,`height`,`afterCompressLocalFilePath`,`uploadStatus`,`videoId`,`contentId`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String L() {
        return "UPDATE OR REPLACE `UgcVideoBean` SET `_id`=?,`title`=?,`duration`=?,`coverUrl`=?,`playUrl`=?,`width`=?,`height`=?,`afterCompressLocalFilePath`=?,`uploadStatus`=?,`videoId`=?,`contentId`=?,`timestamp`=? WHERE `_id`=?";

    }

    @Override
    public final String C() {
        return "DELETE FROM `UgcVideoBean` WHERE `_id`=?";
    }

    @Override
    public final void a(DatabaseStatement statement, UgcVideoBean model) {
        statement.a(1, model.get_id());
    }

    @Override
    public final UgcVideoBean j() {
        return new UgcVideoBean();
    }

}
