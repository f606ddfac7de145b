package tv.yixia.component.third.net.model;

/**
 * 请求类型({@code Request.requestType}), 请求类型决定回调所在线程, 也用于按类型取消请求
 */
public interface NetConstant {

    /** 默认, 回调在UI线程 */
    int REQUEST_TYPE_DEFAULT = 0;
    /** 后台请求, 回调不在UI线程 */
    int REQUEST_TYPE_BACKGROUND = 2;
    /** 统计上报, 回调不在UI线程 */
    int REQUEST_TYPE_STATISTICS = 4;
}
