/*
 * Holds a page url and an int switch, read only through getters.
 */
package app.config;

/**
 * 大波红包活动配置：活动页地址与开关（onOff 为 1 开）。
 */
public class DaboRedPacketConfig {

    private String url;

    private int onOff;

    public String getUrl() {
        return url;
    }

    /**
     * Any other value, including the unset 0, reads as off.
     */
    public boolean isEnabled() {
        return onOff == 1;
    }
}
