/*
 * An Exception that carries an integer error code alongside its message or cause. The code is
 * final and can be read either from the public field or through getCode.
 */
package yixia.lib.core.exception;

/**
 * 带错误码的异常(上传等模块用), 可序列化以便放进Intent里传递
 */
public class CodeException extends Exception {

    public static final long serialVersionUID = 7024186390412867331L;

    public final int code;

    public CodeException(int code) {
        // With only a code, the message is built from it, e.g. code 404 gives "error code: 404".
        super("error code: " + code);
        this.code = code;
    }

    public CodeException(int code, String message) {
        super(message);
        this.code = code;
    }

    public CodeException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "CodeException{code=" + code + ", message=" + getMessage() + "}";
    }
}
