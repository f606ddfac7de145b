/*
 * Describes a caller by a numeric who id, one of the constants 1 to 8, plus a content display key
 * and its activity.
 */
package app.business;

import android.app.Activity;

public interface WhoProvider {

    int WHO_ID_1 = 1;
    int WHO_ID_2 = 2;
    int WHO_ID_3 = 3;
    int WHO_ID_4 = 4;
    int WHO_ID_5 = 5;
    int WHO_ID_6 = 6;
    int WHO_ID_7 = 7;
    int WHO_ID_8 = 8;

    int getWhoId();

    String getContentDisplayKey();

    Activity getActivity();

}
