/*
 * Stores device camera preview resolutions in the devices_resolution SQLite table through a
 * PluginDbHelper. getLocalResolution builds a parameterized SELECT on device_name and reads the
 * first matching row only when it is subscribed. saveLocalResolutions inserts each list element on
 * the io scheduler with replace-on-conflict, so a row that clashes with an existing one replaces
 * it. One shared instance is created lazily through the holder class.
 */
package resolution.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.internal.$Gson$Preconditions;

import app.AppContext;
import app.db.PluginDbHelper;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.Callable;

import model.DeviceResolution;
import model.RemoteDeviceResolution;
import model.ResolutionListResponse;
import io.reactivex.functions.Consumer;

public class LocalResolutionStore implements ResolutionRepository {

  public PluginDbHelper dbHelper;

  public LocalResolutionStore() {
    // The helper is obtained with the application context from AppContext, not with a caller's
    // context.
    dbHelper = PluginDbHelper.getInstance(AppContext.getContext());
  }

  /**
   * The JVM builds the holder's INSTANCE the first time this reads it, so no locking is needed
   * here.
   */
  public static LocalResolutionStore getInstance() {
    return LocalStoreHolder.INSTANCE;
  }

  @Override
  public Observable<DeviceResolution> getLocalResolution(final String deviceName) {
    String[] projection = new String[]{
        "device_name",
        "camera_preview_width",
        "camera_preview_height",
        "support_capture"
    };
    // The readable database is opened when this method is called, but the query itself runs only
    // when the returned stream is subscribed.
    final SQLiteDatabase database = this.dbHelper.getReadableDatabase();
    // With the projection joined, the query becomes SELECT
    // device_name,camera_preview_width,camera_preview_height,support_capture FROM
    // devices_resolution WHERE device_name=? and the device name is bound as an argument, not
    // spliced into the SQL.
    String selectQuery = String
        .format("SELECT %s FROM %s WHERE %s=?", TextUtils.join(",", projection),
            "devices_resolution",
            "device_name");

    final String DEVICE_QUERY = selectQuery;

    return Maybe.fromCallable(new Callable<DeviceResolution>() {
      @Override
      public DeviceResolution call() throws Exception {
        Cursor c = null;
        try {
          c = database.rawQuery(DEVICE_QUERY, new String[]{deviceName});
          if (c != null) {
            // Only the first matching row is read, and any further matches are ignored.
            if (c.moveToNext()) {

              String deviceName = c
                  .getString(c.getColumnIndexOrThrow("device_name"));

              int cameraPreviewWidth = c
                  .getInt(c.getColumnIndexOrThrow("camera_preview_width"));

              int cameraPreviewHeight = c
                  .getInt(c.getColumnIndexOrThrow("camera_preview_height"));

              int supportCapture = c
                  .getInt(c.getColumnIndexOrThrow("support_capture"));

              // A zero width or height counts as having no usable resolution, so the callable
              // returns null, just as it does when no row matches. The stream then completes
              // without an item.
              if (cameraPreviewWidth == 0 || cameraPreviewHeight == 0) {
                return null;
              }

              DeviceResolution resolution = new DeviceResolution();
              resolution.setDeviceName(deviceName);
              resolution.setCameraPreviewWidth(cameraPreviewWidth);
              resolution.setCameraPreviewHeight(cameraPreviewHeight);
              resolution.setSupportCapture(supportCapture);

              return resolution;
            }
          }
        } finally {
          // The finally block closes the cursor on every exit path, including the early null
          // return and an exception from getColumnIndexOrThrow.
          if (c != null) {
            c.close();
          }
        }
        // Reached when there is no cursor or no matching row.
        return null;
      }
    }).toObservable();
  }

  @Override public Observable<ResolutionListResponse> fetchResolutionList() {
    return null;
  }

  @Override public Observable<RemoteDeviceResolution> fetchDeviceResolution(String deviceName) {
    return null;
  }

  @Override public void saveLocalResolutions(List<DeviceResolution> resolutions) {
    // A null list throws here on the caller's thread, before any database work is done.
    $Gson$Preconditions.checkNotNull(resolutions);
    // The writable database is fetched on the calling thread, and only the inserts move to the io
    // scheduler.
    final SQLiteDatabase database = dbHelper.getWritableDatabase();

    // Each element becomes one insert, and the inserts run where subscribeOn(Schedulers.io()) places them.
    // Rows may not be present yet when this method returns.
    Observable.fromIterable(resolutions)
        .subscribeOn(Schedulers.io())
        .subscribe(new Consumer<DeviceResolution>() {
          @Override public void accept(DeviceResolution deviceResolution) throws Exception {
            // Each element maps to one row with the same four columns that getLocalResolution
            // reads back.
            ContentValues values = new ContentValues();
            values.put("device_name", deviceResolution.getDeviceName());
            values.put("camera_preview_width", deviceResolution.getCameraPreviewWidth());
            values.put("camera_preview_height", deviceResolution.getCameraPreviewHeight());
            values.put("support_capture", deviceResolution.getSupportCapture());

            // With CONFLICT_REPLACE, an insert that violates a uniqueness constraint removes the
            // old row and stores this one, so saving a row again does not fail on such a conflict.
            database
                .insertWithOnConflict("devices_resolution", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);
          }
        });
  }

  /**
   * INSTANCE is built the first time getInstance reads it.
   */
  public static final class LocalStoreHolder {
    public static final LocalResolutionStore INSTANCE = new LocalResolutionStore();
  }
}
