package com.kg.v1.index.follow;

import java.io.Serializable;

/**
 * One category (tab) of the follow/recommend-user page. CardFeedParser.parseCateList fills it
 * from the server's category list; the sub-category pages read it back.
 */
public class CateData implements Serializable {

    /** Tab title shown in the strip, e.g. "推荐". */
    public String name;

    /** Channel id sent with the page request and the statistics. */
    public String channelId;

    /** Position of the category in the server list. */
    public int index;

    /** "1" for the root follow page, "2" for a nested one. */
    public String page;

    /** Source id of the page; "1" is the recommend page. */
    public String source;

    /** Request path of the category's user list. */
    public String url;
}
