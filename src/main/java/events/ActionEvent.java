package events;

/**
 * A task-center action (e.g. 3 open the treasure, 12 open a task) and where it was started.
 */
public class ActionEvent {
    public final int action;
    public String entryFrom;

    public ActionEvent(int action) {
        this.action = action;
    }
}
