/*
 * Holds one process-wide int that starts at -1; the instance getter and setter both use that same
 * static field.
 */
package app.player2;

public final class SharedState {

    public static final SharedState INSTANCE;
    public static int currentValue;

    public final int getCurrentValue() {
        return currentValue;
    }

    public final void setCurrentValue(int value) {
        currentValue = value;
    }

    static {
        currentValue = -1;
        INSTANCE = new SharedState();
    }
}
