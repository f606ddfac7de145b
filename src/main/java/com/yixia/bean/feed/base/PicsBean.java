package com.yixia.bean.feed.base;

import java.io.Serializable;

/**
 * A video's pictures: the cover (pic) and the small cover of the grids (gridPic).
 */
public class PicsBean implements Serializable {

    private String pic;
    private String gridPic;

    public String getPic() {
        return pic;
    }

    public String getGridPic() {
        return gridPic;
    }

}
