package com.download.v1.utils;

/**
 * The kind of network the phone is on, as the download queue tells it apart: none, wifi, or a
 * mobile network by generation.
 */
public enum NetworkStatus {
    /** 无网络 */
    OFF,
    /** wifi */
    WIFI,
    MOBILE_2G,
    MOBILE_3G,
    MOBILE_4G,
    /** 蜂窝网络，类型未知 */
    MOBILE_UNKNOWN
}
