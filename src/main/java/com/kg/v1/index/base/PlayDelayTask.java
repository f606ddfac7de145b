/*
 * Runs after a ScrollToPositionTask scroll: it stops the fragment's playback with code 5, then
 * starts delayed autoplay using the task's text.
 */
package com.kg.v1.index.base;

public class PlayDelayTask implements Runnable {

    public final ScrollToPositionTask task;

    public PlayDelayTask(ScrollToPositionTask t) {
        task = t;
    }

    @Override
    public void run() {
        task.fragment.safeStopPlay(5);
        task.fragment.autoPlayDelay(5, true, 3, task.text);
    }
}
