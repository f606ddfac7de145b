package com.yixia.insdb.cachedata;

/**
 * Which feed page a cached reply belongs to (CacheData.type).
 */
public class CacheType {

    /** Feed 流第一页 */
    public static final int PRIMARY = 1;

    /** Feed 流第二页 */
    public static final int SECONDARY = 2;

    /** 发现页第一页 */
    public static final int DISCOVERY = 3;
}
