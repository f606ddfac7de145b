package com.mirovex.v1.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One page (tab) of a paged list: a home channel, a topic tab, a user's channel page. It holds what
 * the page is (ids, title, type), where its data comes from (the request path), and the paging
 * state the list keeps while the page is shown (page token, refresh and load-more counts).
 */
public class PageDataModel implements Serializable, Parcelable {

    public static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("id")
    public String id;

    @Expose
    @SerializedName("keyId")
    public String keyId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("parentId")
    public String parentId;

    @Expose
    @SerializedName("cateId")
    public String cateId;

    @Expose
    @SerializedName("cateName")
    public String cateName;

    @Expose
    @SerializedName("channelId")
    public String channelId;

    /** Channel id of a home top tab. */
    public String c;

    /** Channel name of a home top tab. */
    public String b;

    @Expose
    @SerializedName("channelType")
    public String channelType;

    @Expose
    @SerializedName("channelUserId")
    public String channelUserId;

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("tagId")
    public String tagId;

    @Expose
    @SerializedName("topicId")
    public String topicId;

    @Expose
    @SerializedName("bfId")
    public String bfId;

    @Expose
    @SerializedName("bodanId")
    public String bodanId;

    @Expose
    @SerializedName("userId")
    public String userId;

    @Expose
    @SerializedName("url")
    public String requestUrl;

    public String fromSource;

    public String extraParam;

    public String editInfo;

    public String participationNum;

    public int editState;

    public int mode;

    public int pageType;

    public int pageIndex;

    public int pageTag;

    public int sortIndex;

    public int firstEnterHasUpdate;

    public int loadMoreTimes;

    public int refreshTimes;

    public long lastUpdateTime;

    public long visibleStartTime;

    public String pageToken;

    public boolean enabled;

    public boolean loadMore;

    public boolean multiPage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The page's id with its topic's: every topic's pages share their ids (the "new" page is "0" in each). */
    public String getPageId() {
        return TextUtils.isEmpty(topicId) ? id : id + "_" + topicId;
    }

    /** The key the page is matched by against stored categories; the id when none was given. */
    public String getKeyId() {
        return TextUtils.isEmpty(keyId) ? id : keyId;
    }

    /** Key of the page's cached first screen. */
    public String getCacheKey() {
        return "page_cache_" + getKeyId() + (TextUtils.isEmpty(topicId) ? "" : "_" + topicId);
    }

    /** Key under which the time the user left the page is kept (a topic's own, as its cache key). */
    public String getOutActionTimeKey() {
        return "page_out_time_" + getKeyId() + (TextUtils.isEmpty(topicId) ? "" : "_" + topicId);
    }

    /**
     * Key of the cards checked on the channel's edit page (card event bus): the channel's (topic's) id, under
     * which UserChannelEditPresenter reads them for deletion; the page's own card list is under "_" + getPageId().
     */
    public String getChannelKey() {
        return topicId;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setUrl(String url) {
        this.requestUrl = url;
    }

    public void setApiPath(String path) {
        this.requestUrl = path;
    }

    public void setRequestPath(String path) {
        this.requestUrl = path;
    }

    public String getPageToken() {
        return pageToken;
    }

    public void setPageToken(String pageToken) {
        this.pageToken = pageToken;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getBfId() {
        return bfId;
    }

    public String getBodanId() {
        return bodanId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFromSource() {
        return fromSource;
    }

    public void setFromSource(String fromSource) {
        this.fromSource = fromSource;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLoadMore() {
        return loadMore;
    }

    public boolean isMultiPage() {
        return multiPage;
    }
    public PageDataModel() {
    }

    /** Read back in the order writeToParcel writes (every field, as declared). */
    protected PageDataModel(Parcel in) {
        id = in.readString();
        keyId = in.readString();
        name = in.readString();
        title = in.readString();
        parentId = in.readString();
        cateId = in.readString();
        cateName = in.readString();
        channelId = in.readString();
        c = in.readString();
        b = in.readString();
        channelType = in.readString();
        channelUserId = in.readString();
        type = in.readString();
        tagId = in.readString();
        topicId = in.readString();
        bfId = in.readString();
        bodanId = in.readString();
        userId = in.readString();
        requestUrl = in.readString();
        fromSource = in.readString();
        extraParam = in.readString();
        editInfo = in.readString();
        participationNum = in.readString();
        editState = in.readInt();
        mode = in.readInt();
        pageType = in.readInt();
        pageIndex = in.readInt();
        pageTag = in.readInt();
        sortIndex = in.readInt();
        firstEnterHasUpdate = in.readInt();
        loadMoreTimes = in.readInt();
        refreshTimes = in.readInt();
        lastUpdateTime = in.readLong();
        visibleStartTime = in.readLong();
        pageToken = in.readString();
        enabled = in.readInt() != 0;
        loadMore = in.readInt() != 0;
        multiPage = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(keyId);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(parentId);
        dest.writeString(cateId);
        dest.writeString(cateName);
        dest.writeString(channelId);
        dest.writeString(c);
        dest.writeString(b);
        dest.writeString(channelType);
        dest.writeString(channelUserId);
        dest.writeString(type);
        dest.writeString(tagId);
        dest.writeString(topicId);
        dest.writeString(bfId);
        dest.writeString(bodanId);
        dest.writeString(userId);
        dest.writeString(requestUrl);
        dest.writeString(fromSource);
        dest.writeString(extraParam);
        dest.writeString(editInfo);
        dest.writeString(participationNum);
        dest.writeInt(editState);
        dest.writeInt(mode);
        dest.writeInt(pageType);
        dest.writeInt(pageIndex);
        dest.writeInt(pageTag);
        dest.writeInt(sortIndex);
        dest.writeInt(firstEnterHasUpdate);
        dest.writeInt(loadMoreTimes);
        dest.writeInt(refreshTimes);
        dest.writeLong(lastUpdateTime);
        dest.writeLong(visibleStartTime);
        dest.writeString(pageToken);
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(loadMore ? 1 : 0);
        dest.writeInt(multiPage ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageDataModel> CREATOR = new Creator<PageDataModel>() {
        @Override
        public PageDataModel createFromParcel(Parcel in) {
            return new PageDataModel(in);
        }

        @Override
        public PageDataModel[] newArray(int size) {
            return new PageDataModel[size];
        }
    };
}
