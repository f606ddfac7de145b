/*
 * Carries the friend-sync status, which is 1 when the sync starts and 2 when it ends.
 */
package event;

/**
 * 新浪好友同步。status 1: 开始, 2: 结束。
 */
public class SinaSyncEvent {

    public final int status;

    public SinaSyncEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
