/*
 * Holds one share board entry: icon, label and share target.
 */
package app.share;

import com.kg.v1.share.ShareWay;

public class ShareItem {

    public int iconRes;
    public String title;
    public ShareWay shareWay;
}
