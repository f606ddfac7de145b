package screenlock;

/**
 * 锁屏相关事件：type 3 关闭锁屏，4 时间变化，5 返回键收起抽屉，10 电量变化，12 从锁屏跳回首页。
 * 电量事件带电量比例、充电状态与显示文字。
 */
public class ScreenLockEvent {

    public int type;

    /** 电量比例（0 ~ 1） */
    public float batteryLevel;

    /** 1 充电中，0 未充电 */
    public int chargingState;

    /** 电池状态文字 */
    public String batteryStatus;

    public ScreenLockEvent(int type) {
        this.type = type;
    }
}
