/*
 * Maps one response holding a list of marks under the "ms" key plus a nextPage flag, both exposed
 * through plain getters and setters.
 */
package com.mirovex.v3.model.media;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BbMediaMarkWrapper implements Serializable {

    /**
     * This list stays null when the response has no "ms" array, and no getter here replaces it
     * with an empty list.
     */
    @Expose
    @SerializedName("ms")
    public List<BbMediaMark> markList;
    @Expose
    @SerializedName("nextPage")
    public boolean nextPage;


    public List<BbMediaMark> getMarkList() {
        return markList;
    }

    public boolean isNextPage() {
        return nextPage;
    }

    public void setMarkList(List<BbMediaMark> markList) {
        this.markList = markList;
    }

    public void setNextPage(boolean nextPage) {
        this.nextPage = nextPage;
    }
}
