/*
 * Names the tables and columns of the moments database. Each interface extends BaseColumns, so it
 * also carries _ID, the "_id" column used as the image and video key.
 */
package app.moments;

import android.provider.BaseColumns;

public final class DbColumns {

    public interface ImageColumns extends BaseColumns {
        String TABLE_NAME = "image";
        String COLUMN_FOLDERS = "folders";

    }

    public interface VideoColumns extends BaseColumns {
        String TABLE_NAME = "video";
        String COLUMN_FOLDERS = "folders";

    }

    public interface DraftColumns extends BaseColumns {
        String TABLE_NAME = "draft";
        String COLUMN_DRAFT_ID = "draft_id";
        String COLUMN_DRAFT = "draft";
    }
}
