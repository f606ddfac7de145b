/*
 * Gson model of one page of a follow list, carrying its items, a token for fetching the next page
 * and a count.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * description: 关注列表
 */

public class FollowPage {

    @SerializedName("followCnt")
    @Expose
    public int followCnt;

    @SerializedName("pageToken")
    @Expose
    public String pageToken;
    @SerializedName("list")
    @Expose
    public List<BaguaItem> list;

    public List<BaguaItem> getList() {
        return list;
    }

    public String getPageToken() {
        return pageToken;
    }

    /**
     * Reports more pages whenever followCnt is positive; a zero or negative count ends paging.
     */
    public boolean hasMore() {
        return followCnt > 0;
    }

}
