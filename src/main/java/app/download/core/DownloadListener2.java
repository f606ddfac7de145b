package app.download.core;

import java.util.List;

/**
 * What a {@link DownloadManager2} tells its controller. Every callback has an empty default, so a
 * listener overrides only the events it shows.
 *
 * @param <B> the task type of the queue
 */
public interface DownloadListener2<B> {

    /** The queue is loading its tasks. */
    default void onPrepare() {
    }

    default void onPrepareResult(boolean prepareSuccess) {
    }

    default void onTasksLoaded(List<B> tasks) {
    }

    default void onTasksRefreshed(List<B> tasks) {
    }

    default void onAdd(List<B> addedTasks) {
    }

    default void onWaiting(List<B> tasks) {
    }

    default void onDelete(List<B> tasksRemoved) {
    }

    default void onTasksChanged(List<B> tasks) {
    }

    /** Tasks changed; {@code what} says which change. */
    default void onUpdate(List<B> tasks, int what) {
    }

    default void onStatusChanged(B task) {
    }

    default void onStart(B task) {
    }

    default void onTaskStart(B task) {
    }

    default void onRestart(B task) {
    }

    default void onDownloading(B task) {
    }

    default void onComplete(B task) {
    }

    default void onError(B task) {
    }

    /** The storage is full while {@code task} downloads. */
    default void onSDFull(B task) {
    }

    default void onPauseAll() {
    }

    default void onAllFinished() {
    }

    default void onIdle() {
    }

    default void onBusy() {
    }

    default void onExit() {
    }

    default void onEnvironmentNormal() {
    }

    default void onNoNetwork() {
    }

    default void onNetworkWifi() {
    }

    default void onNetworkNotWifi() {
    }

    default void onCancelNetwork() {
    }

    default void onSdCardMounted() {
    }

    default void onSdCardUnmounted() {
    }

    default void onStateChanged(boolean isMounted) {
    }

    default void onStoragePathChanged(boolean pathRemoved) {
    }
}
