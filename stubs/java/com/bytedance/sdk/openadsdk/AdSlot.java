// Stand-in for the Pangle (ByteDance) ad SDK (com.pangle.cn:ads-sdk is not served): what an ad request asks
// for: code id, image size, count, reward details. The stand-in SDK fills no request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String codeId;
    private boolean supportDeepLink;
    private int imageWidth;
    private int imageHeight;
    private int adCount = 1;
    private String rewardName;
    private int rewardAmount;
    private String userId;
    private String mediaExtra;
    private int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            slot.supportDeepLink = support;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setAdCount(int count) {
            slot.adCount = count;
            return this;
        }

        public Builder setRewardName(String name) {
            slot.rewardName = name;
            return this;
        }

        public Builder setRewardAmount(int amount) {
            slot.rewardAmount = amount;
            return this;
        }

        public Builder setUserID(String userId) {
            slot.userId = userId;
            return this;
        }

        public Builder setMediaExtra(String extra) {
            slot.mediaExtra = extra;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /**
         * build() hands back the same slot the setters keep filling, where the SDK's builder makes
         * a new one; nor does this stub give getters such as getCodeId.
         */
        public AdSlot build() {
            return slot;
        }
    }
}
