/*
 * Listener contract of four no-argument void methods, named after controller queue queries.
 */
package app.download3;

public interface TaskEventListener {
    public  void getTaskCount();
    public void isDownloading();
    public void isQueueEmpty();
    public void isQueueNotFull();
}
