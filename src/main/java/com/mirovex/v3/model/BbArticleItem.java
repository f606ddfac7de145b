package com.mirovex.v3.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "article" block of a news item: the page that shows it.
 */
public class BbArticleItem implements Serializable {
    public static final long serialVersionUID = 4377451346015839201L;

    @Expose
    @SerializedName("displayUrl")
    public String displayUrl;

    public BbArticleItem() {
    }

    /** Field-by-field copy; lists get new list objects holding the same elements. */
    public BbArticleItem(BbArticleItem other) {
        if (other != null) {
            this.displayUrl = other.displayUrl;
        }
    }

    public String getDisplayUrl() {
        return displayUrl;
    }

    public void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }


}
