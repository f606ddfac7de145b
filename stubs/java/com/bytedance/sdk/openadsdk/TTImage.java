// Stand-in for the Pangle (ByteDance) ad SDK's ad image (com.pangle.cn:ads-sdk is not served): an image
// address with its size; valid when it has an address and a size.
package com.bytedance.sdk.openadsdk;

import android.text.TextUtils;

public class TTImage {

    private final int width;
    private final int height;
    private final String imageUrl;

    public TTImage(int width, int height, String imageUrl) {
        this.width = width;
        this.height = height;
        this.imageUrl = imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(imageUrl) && width > 0 && height > 0;
    }
}
