package event;

/**
 * 全局配置已就绪; success tells whether the config was fetched.
 */
public class ConfigReadyEvent {
    public final boolean success;

    public ConfigReadyEvent(boolean success) {
        this.success = success;
    }
}
