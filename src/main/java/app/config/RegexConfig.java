/*
 * Holds a type, a pattern string and an int switch, all read through getters.
 */
package app.config;

/**
 * 剪切板匹配的正则配置（配置项 bobo.regularExpression 的一项）：类型（如 DBHB 大波红包）、正则、开关（onOff 为 1 开）。
 */
public class RegexConfig {

    private String type;

    private String regex;

    private int onOff;

    public String getType() {
        return type;
    }

    public String getRegex() {
        return regex;
    }

    /**
     * Only 1 enables the entry; an unset 0 leaves it off.
     */
    public boolean isEnabled() {
        return onOff == 1;
    }

    @Override
    public String toString() {
        // Prints the raw switch value, not the boolean.
        return "RegexConfig{type='" + type + "', regex='" + regex + "', onOff=" + onOff + "}";
    }
}
