package config;

/**
 * 配置接口 (api2.ConfigApi, config/androidConfig) 的返回; no caller reads its fields yet.
 */
public class ConfigResponse {
}
