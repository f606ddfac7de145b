package constants;

/**
 * 常量
 */
public class AppConstants {
    /**
     * 版本名
     */
    public static String sVersionName = "";
    /**
     * 渠道CODE
     */
    public static String sChannel = "";

}
