package tv.yixia.component.third.net.model;

/**
 * 网络请求的错误码, 见 {@link NetException#getErrorCode()}
 */
public interface HttpConstants {

    /** 未知错误 */
    int ERROR_UNKNOWN = -1000;
    /** 网络请求失败(IO异常、服务端错误码) */
    int ERROR_NET = -1001;
    /** 数据解析失败 */
    int ERROR_PARSE = -1002;
    /** 上传失败 */
    int ERROR_UPLOAD = -1003;
    /** 请求参数无效 */
    int ERROR_PARAMS_INVALID = -1004;
    /** 请求被取消 */
    int ERROR_CANCELED = -1005;
}
