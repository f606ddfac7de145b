package io.rong.imkit;

import com.yixia.bean.itemdata.BaseItemData;

/** A photo of the device offered in the chat's media picker: its file path. */
public class ChatSelectPhotoUIDao extends BaseItemData {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public Object[] itemSameCompare() {
        return new Object[]{path};
    }

    @Override
    public Object[] contentSameCompare() {
        return new Object[]{path};
    }
}
