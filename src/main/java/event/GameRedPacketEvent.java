package event;

/**
 * 游戏任务红包: the game task list changed (type 1 new task).
 */
public class GameRedPacketEvent {
    public final int type;

    public GameRedPacketEvent(int type) {
        this.type = type;
    }
}
