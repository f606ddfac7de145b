/*
 * Constants for the moments feature. DCIM_DIR is computed once, when the interface is initialized,
 * by joining the external storage root to the DCIM folder name.
 */
package app.moments;

import android.os.Environment;

import java.io.File;

public interface MomentsConstants {

    String DCIM_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM;
    String FILE_PREFIX = "Bobo_";
    int DEFAULT_TIMEOUT_MS = 3000;
    int MAX_SELECT_COUNT = 9;

    String DRAFT_DATA_KEY = "draft_data";
    String MOMENTS_PREF_NAME = "bobo_moments";
    String SELECT_COUNT_KEY = "count_of_select_pic";
}
