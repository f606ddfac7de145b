package com.yixia.bean.record;

import java.io.Serializable;
import java.util.ArrayList;

/** The users marked on a recording, handed between the mark page and the publish page. */
public class TagList implements Serializable {
    public ArrayList<TagInfo> tagInfos;
}
