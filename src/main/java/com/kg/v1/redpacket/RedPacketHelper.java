package com.kg.v1.redpacket;

/**
 * Keeps the red-packet configuration current for the screens that show red packets: refresh asks the
 * backend for it again.
 */
public class RedPacketHelper {

    private static final RedPacketHelper INSTANCE = new RedPacketHelper();

    public static RedPacketHelper getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        RedPacketConfiguration.getInstance().requestConfig(true);
    }
}
