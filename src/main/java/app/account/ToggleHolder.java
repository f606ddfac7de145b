/*
 * Pairs a ToggleListener with a public count that resetCounter sets back to zero; onTick has an
 * empty body.
 */
package app.account;

public class ToggleHolder {

    public int count = 0;

    public static int[] sharedBuffer;

    public ToggleListener listener;

    public ToggleHolder(ToggleListener listener) {
        this.listener = listener;
    }

    public void onTick() {
    }

    public void resetCounter(){
        count = 0;
    }

    public interface ToggleListener {
        void onReset();
        void onStateChanged(boolean isBlack);
    }
}
