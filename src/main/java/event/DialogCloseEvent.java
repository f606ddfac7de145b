package event;

/**
 * 首页弹窗已全部关闭.
 */
public class DialogCloseEvent {
}
