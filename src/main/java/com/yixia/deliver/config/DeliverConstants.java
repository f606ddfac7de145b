package com.yixia.deliver.config;

/**
 * Values of the statistics records (DeliverManager).
 */
public class DeliverConstants {

    /** Which feed page a refresh loaded. */
    public static class RefreshPage {
        public static final int FIRST = 1;
        public static final int SECOND = 2;
    }
}
