package state;

/**
 * A worker that can tell whether it should go on: the download workers answer false once they
 * have been cancelled, and the url update waits and transfer loops stop then.
 */
public interface RunningState {

    boolean isActive();
}
