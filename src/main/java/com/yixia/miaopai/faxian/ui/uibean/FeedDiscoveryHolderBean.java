package com.yixia.miaopai.faxian.ui.uibean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

/**
 * One row of the discovery page: up to three items side by side. FEED_HOLDER_TYPE picks the row's
 * holder: 1 three small items, 2 a big item on the left (FeedLeftBigItemHolder), 3 a big item on the
 * right (FeedRightBigItemHolder). A slot the page had no item for stays null.
 */
public class FeedDiscoveryHolderBean extends BaseItemData implements Serializable {

    public int FEED_HOLDER_TYPE = 1;

    public FeedDiscoveryItemBean feedDiscoveryItemBean1;
    public FeedDiscoveryItemBean feedDiscoveryItemBean2;
    public FeedDiscoveryItemBean feedDiscoveryItemBean3;

    /** A row is the same row when it holds the same posts in the same slots. */
    @Override
    public Object[] itemSameCompare() {
        return new Object[]{smid(feedDiscoveryItemBean1), smid(feedDiscoveryItemBean2), smid(feedDiscoveryItemBean3)};
    }

    /** Its content is unchanged while its layout and the pictures and videos it shows are. */
    @Override
    public Object[] contentSameCompare() {
        return new Object[]{FEED_HOLDER_TYPE,
                shown(feedDiscoveryItemBean1), shown(feedDiscoveryItemBean2), shown(feedDiscoveryItemBean3)};
    }

    private static String smid(FeedDiscoveryItemBean item) {
        return item == null ? null : item.smid;
    }

    private static String shown(FeedDiscoveryItemBean item) {
        return item == null ? null : item.pic_str + "|" + item.video_str;
    }
}
