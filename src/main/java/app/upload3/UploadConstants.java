/*
 * Upload error codes added to the base upload config: network, file and server errors, plus a
 * deprecated default code.
 */
package app.upload3;

import component.BaseUploadConfig;

public interface UploadConstants extends BaseUploadConfig {

    /** 默认错误码 */
    @Deprecated
    int LEGACY_ERROR_CODE = 10000;

    /** 网络异常 */
    int ERROR_NETWORK = 20000;

    /** 文件异常 */
    int ERROR_FILE = 20001;

    /** 服务器端异常 */
    int ERROR_SERVER = 20002;
}
