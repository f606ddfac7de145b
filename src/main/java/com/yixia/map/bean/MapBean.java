package com.yixia.map.bean;

import com.yixia.bean.DontObs;

/**
 * A place page's header: its title and the picture of its map (map_str, an image address).
 */
public class MapBean implements DontObs {

    public String title;

    public String map_str;
}
