/*
 * Holds one discovery feed item: its feed id, request id, media type string, image and video URLs
 * and video size. Both comparison methods return empty arrays.
 */
package com.yixia.miaopai.faxian.ui.uibean;

import com.yixia.bean.itemdata.BaseItemData;

import java.io.Serializable;

public class FeedDiscoveryItemBean extends BaseItemData implements Serializable {
    public int ALL_BEANS_POSTION = 0;//所有条目的位置 包括非fEEDITEM
    public String smid;	// Feed的ScId
    public String impression_id;//请求的id 统计使用
    public String falg ;
    //此处为数据添加自己需要的值
    public String  FEED_DATA_TYPE = "image";
    public String video_str = "";
    public String pic_str = "";
    public int video_height = 1;
    public int video_width = 1;
    @Override
    public Object[] itemSameCompare() {
        return new Object[0];
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[0];
    }

}
