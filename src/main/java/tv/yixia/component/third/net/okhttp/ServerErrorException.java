/*
 * IOException for failures reported by the server, carrying the HTTP status when one is known.
 * OkHttpExecutor reads the code to fill the status code of the NetException it reports.
 */
package tv.yixia.component.third.net.okhttp;

import java.io.IOException;

/**
 * 服务端返回的错误(4xx/5xx, 数据过大等), 这类错误不再重试
 */
public class ServerErrorException extends IOException {

    public static final long serialVersionUID = 2651834913581260131L;

    /**
     * HTTP状态码, 不是由状态码构造时为0
     */
    public final int code;

    public ServerErrorException(int code) {
        // The message includes the code; for example, 503 gives "server error, http code: 503".
        super("server error, http code: " + code);
        this.code = code;
    }

    public ServerErrorException(String message) {
        super(message);
        // Callers reading getCode get 0 here and pass it on as the status code.
        this.code = 0;
    }

    public ServerErrorException(String message, Throwable cause) {
        super(message, cause);
        this.code = 0;
    }

    public int getCode() {
        return code;
    }
}
