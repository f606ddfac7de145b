/*
 * Holds the table names, column names, content types and URI helpers for a local SQLite store of
 * plugins, libraries, download tasks, drafts, collected music and per-device camera resolutions.
 * Each nested interface names one table and extends BaseColumns, so it also carries _id.
 * PluginDbHelper builds its CREATE TABLE statements from these constants. The two Uris classes
 * implement the column interfaces, so those columns can be reached through them, and they add
 * helpers that build provider URIs for the music-collect and draft tables.
 */
package app.db;

import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

@SuppressWarnings("unused")
public final class PluginContract {

    /**
     * Unlike the other constants this one is not final, so any code can reassign it at runtime.
     */
    public static String AUTHORITY = "com.yixia.plugin.tools.provider";
    public static final String QUERY_LIMIT = "limit";
    public static final String QUERY_OFFSET = "offset";
    public static final String QUERY_DISTINCT = "distinct";
    public static final String TABLE_MUSICCOLLECT = "musiccollect";
    public static final String TABLE_DRAFT = "draft";

    public static interface PageColumns extends BaseColumns {
        String PAGE = "page";
        String DATA = "data";
    }


    public static interface PluginListColumns extends BaseColumns {
        String TABLE_NAME = "plugin_list";

        String PACKAGE_NAME = "package_name";
        String VERSION_CODE = "version_code";
        String ACTION = "action";
        String CLAZZ = "clazz";
        String STATUS_CODE = "status_code";

    }

    public static interface MusicCollectColumns extends BaseColumns {
        String TABLE_NAME = TABLE_MUSICCOLLECT;
        /**
         * 数据内容
         */
        String CONTENT = "content";
        /**
         * 是否收藏
         */
        String IS_COLLECT = "is_collect";
        /**
         * id
         */
        String MEDIA_ID = "media_id";
    }


    public static interface DownloadTaskColumns extends BaseColumns {
        String TABLE_NAME = "download_task_list";
        String ID = "id";
        String URL2 = "url";
        /**
         * 本地存储完整路径
         */
        String LOCAL_PATH = "local_path";
        /**
         * 状态
         */
        String STATUS = "status";
        /**
         * 下载日期
         */
        String DATE = "date";
        /**
         * 类型
         */
        String TYPE = "type";
    }

    public static interface LibColumns extends BaseColumns {
        String TABLE_NAME = "lib";

        String NAME = "name";
        String VERSION_CODE = "version_code";
        String TYPE = "type";
        String STATUS_CODE = "status_code";

    }

    /**
     * Carries only the draft table name; DraftColumns maps to the same table and lists its
     * columns.
     */
    public static interface DraftTableColumns{
        String TABLE_NAME = TABLE_DRAFT;

    }

    public static interface DraftColumns extends BaseColumns {
        String TABLE_NAME = TABLE_DRAFT;

        String ID = "id";
        String PACKAGE_NAME = "package_name";
        String CLAZZ_NAME = "clazz_name";
        String THUMBNAIL_PATH = "thumbnail_path";
        String TITLE = "title";
        String UPDATE_TIME = "update_time";
        String STATUS = "status";

    }


    public static interface DevicesResolutionColumns extends BaseColumns {
        String TABLE_NAME = "devices_resolution";
        /**
         * 设备的型号
         */
        String DEVICE_NAME = "device_name";
        /**
         * 摄像头预览支持的宽度
         */
        String CAMERA_PREVIEW_WIDTH = "camera_preview_width";
        /**
         * 摄像头预览支持的高度
         */
        String CAMERA_PREVIEW_HEIGHT = "camera_preview_height";
        /**
         * 是否支持截屏
         */
        String SUPPORT_CAPTURE = "support_capture";
    }

    public static class MusicCollectUris implements MusicCollectColumns {

        public static Uri getMusicCollectUri(Context context) {
            return Uri.parse("content://" + context.getPackageName() + ".plu.ld.draft.provider/" + MusicCollectColumns.TABLE_NAME);
        }

    }

    public static class DraftUris implements DraftColumns {

        public static final String CONTENT_TYPE_DIR = "vnd.android.cursor.dir/vnd.plugin.draft";
        public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/vnd.plugin.draft";

        public static Uri withDraftPath(Uri uri) {
            return uri.buildUpon().appendPath(TABLE_DRAFT).build();
        }

        public static String getFirstPathSegment(Uri uri) {
            return uri.getPathSegments().get(1);
        }

        public static String getSecondPathSegment(Uri uri) {
            return uri.getPathSegments().get(2);
        }

        /**
         * Appends draft, then itemPath, then secondPath, so the two path getters above read
         * itemPath and secondPath back when the base URI has no path of its own.
         */
        public static Uri buildDraftUri(Uri uri, String itemPath, String secondPath) {
            return DraftUris.withDraftPath(uri).buildUpon().appendPath(itemPath)
                    .appendPath(secondPath).build();
        }

    }

}
