/*
 * A process-wide on/off flag, held by a holder-class singleton. It starts off and stays off until
 * setEnabled(true) is called.
 */
package crypto;

/**
 * 接口数据加密开关: 开启后, 需要加密的JSON请求以二进制(ACOS)提交, 二进制的返回数据被解密
 */
public class CryptoSwitch {

    /**
     * volatile, so a change made on one thread is seen by readers on other threads.
     */
    private volatile boolean enabled;

    public static CryptoSwitch getInstance() {
        return SingleHolder.instance;
    }

    public static class SingleHolder {
        public static CryptoSwitch instance = new CryptoSwitch();
    }

    private CryptoSwitch() {
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
