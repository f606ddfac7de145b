package tv.yixia.bobo.plugin.foundation;

/**
 * Marks the screens that answer the app's plugins over IPC (the game pay page hands its result back
 * as "bb_data").
 */
public interface IBbIPCConstant {
}
