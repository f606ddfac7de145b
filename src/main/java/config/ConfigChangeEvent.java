package config;

/**
 * 配置已更新。 The event carries no data: receivers read the current state themselves.
 */
public class ConfigChangeEvent {
}
