package api;

/**
 * 接口返回的统一结构 {"code":..,"msg":..,"data":..,"time":..,"_ut":..}: 即 {@link ServerResult},
 * 另以 getMsg 读 msg
 */
public class ApiResult<T> extends ServerResult<T> {

    public String getMsg() {
        return message;
    }
}
