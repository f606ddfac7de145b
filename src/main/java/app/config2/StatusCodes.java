/*
 * Classifies integer upload status codes into overlapping groups. Each predicate tests a status
 * against the constants at the bottom and a few bare literals, so one code can belong to several
 * groups at once. For example, -1 is an error, recoverable, an upload failure, finished, cancelled
 * and aborted all at the same time.
 */
package app.config2;

/**
 * 状态码辅助类
 */
public class  StatusCodes {
    /**
     * 判断是否为错误状态
     *
     * @param status 状态码
     * @return 是否为错误状态
     */
    public static boolean isError(int status) {
        // Any negative code counts except -2 and -5, so -7 and -3 are errors while -2 is not.
        return status < 0 && status != UPLOAD_CANCELLED && status != ERROR_CODEC;
    }

    /**
     * 判断是否为活跃状态
     *
     * @param status 状态码
     * @return 是否为活跃状态
     */
    public static boolean isActive(int status) {
        // Any positive code counts except 8 and 7, and that includes the success code 5. Zero and
        // negative codes never count.
        return status > 0 && status != DELETE && status != 7;
    }

    /**
     * 判断是否可恢复
     *
     * @param status 状态码
     * @return 是否可恢复
     */
    public static boolean isRecoverable(int status) {
        // Mixes one positive literal with four negative codes. -5 and -7 are not recoverable even
        // though both are negative.
        return status == 2 ||
                status == ERROR_CANCEL ||
                status == ERROR_STATE_INTERNET ||
                status == UPLOAD_FAILED ||
                status == UPLOAD_CANCELLED;
    }

    /**
     * 判断是否为上传失败状态
     *
     * @param status 状态码
     * @return 是否为上传失败状态
     */
    public static boolean isUploadFailure(int status) {
        return status == ERROR_CANCEL ||
                status == ERROR_STATE_INTERNET ||
                status == UPLOAD_FAILED;
    }

    /**
     * 判断是否为完成状态
     *
     * @param status 状态码
     * @return 是否为完成状态
     */
    public static boolean isFinished(int status) {
        // The positive members are 5, 7 and 8, and the negative members are -1 through -4. So -5
        // and -7 are not finished, even though isCancelled accepts both.
        return status == UPLOAD_FAILED ||
                status == ERROR_CANCEL ||
                status == ERROR_STATE_INTERNET ||
                status == UPLOAD_CANCELLED ||
                status == UPLOAD_SUCCESS ||
                status == 7 ||
                status == DELETE;
    }

    /**
     * 判断是否为取消状态
     *
     * @param status 状态码
     * @return 是否为取消状态
     */
    public static boolean isCancelled(int status) {
        // Accepts -1, -2, -4, -5 and -7 but not -3, so a plain upload failure is not a
        // cancellation while -4 is both.
        return status == ERROR_CANCEL ||
                status == UPLOAD_CANCELLED ||
                status == ERROR_PARTIAL ||
                status == ERROR_STATE_INTERNET ||
                status == ERROR_CODEC;
    }

    /**
     * 判断是否为中止状态
     *
     * @param status 状态码
     * @return 是否为中止状态
     */
    public static boolean isAborted(int status) {
        // A strict subset of isCancelled, holding only -1 and -7.
        return status == ERROR_CANCEL ||
                status == ERROR_PARTIAL;
    }





    /**
     * 错误状态
     */
    public static final int ERROR_CANCEL = -1;

    public static final int UPLOAD_CANCELLED = -2;

    public static final int ERROR_PARTIAL = -7;

    public static final int UPLOAD_FAILED = -3;

    public static final int ERROR_STATE_INTERNET = -4;

    public static final int ERROR_CODEC = -5;

    /**
     * 成功状态
     */
    public static final int UPLOAD_SUCCESS = 5;

    /**
     * 删除状态
     */
    public static final int DELETE = 8;
}
