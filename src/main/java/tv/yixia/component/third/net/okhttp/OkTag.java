/*
 * Identifies a request by a tag string, along with a request type, a retry count and a mutable
 * impression id. It is built through Builder. Equality and the hash use only the tag, so two
 * OkTags with the same tag but different types or retry counts are equal.
 */
package tv.yixia.component.third.net.okhttp;

import android.text.TextUtils;

/**
 * http请求的统一tag,用于标识
 */
public class OkTag {

    /**
     * 网络请求类型
     */
    public final int netRequestType;

    /**
     * 网络框架所需的tag
     */
    public final String tag;

    /**
     * 重试次数,0为不重试
     */
    public final int retryCount;

    /**
     * 曝光id
     */
    public String impressionId;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // TextUtils.equals treats two null tags as equal.
        OkTag okTag = (OkTag) o;
        return TextUtils.equals(tag, okTag.tag);
    }

    @Override
    public int hashCode() {
        // Without a tag, this returns 0, matching equals for null tags.
        if (tag == null) {
            return 0;
        }
        return tag.hashCode();
    }

    /**
     * impressionId is the only field that can change after building, and it takes no part in
     * equals or hashCode.
     */
    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public int getNetRequestType() {
        return netRequestType;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getTag() {
        return tag;
    }

    private OkTag(Builder builder) {
        this.netRequestType = builder.netRequestType;
        this.tag = builder.tag;
        this.retryCount = builder.retryCount;
    }

    public static class Builder {

        public int netRequestType;

        public String tag;

        public int retryCount;

        public Builder() {

        }

        public Builder setNetRequestType(int type) {
            netRequestType = type;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            // The allowed range is 0 to 20 inclusive, so 21 or -1 throws. Leaving the count unset
            // keeps the default of 0.
            if (retryCount < 0 || retryCount > 20) {
                throw new IllegalArgumentException("retry count must be between 0 ~ 20");
            }
            this.retryCount = retryCount;
            return this;
        }

        /**
         * netRequestType defaults to 0 and tag to null when they are not set.
         */
        public OkTag build() {
            return new OkTag(this);
        }
    }
}
