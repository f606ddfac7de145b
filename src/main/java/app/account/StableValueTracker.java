/*
 * Detects when a sampled integer holds steady. The second repeat of the previous value reports
 * stable, and the next different value reports unstable if stable had been reported. trackValue
 * returns whether the value matched the previous one.
 */
package app.account;

public class StableValueTracker {

	private int lastValue = 0;
	private int sameCount = 0;
	private boolean stableReported = false;
	private StableListener listener;

	public void reset() {
		lastValue = 0;
		sameCount = 0;
		stableReported = false;
	}

	/**
	 * lastValue starts at 0, so a first sample of 0 already counts as a repeat.
	 */
	public boolean trackValue(int value) {
		if (lastValue == value) {
			sameCount++;
			if (sameCount == 2) {
				stableReported = true;
				if (listener != null) {
					listener.onStableChanged(true);
				}
			}
			return true;
		}

		sameCount = 0;
		lastValue = value;
		if (stableReported) {
			stableReported = false;
			if (listener != null) {
				listener.onStableChanged(false);
			}
		}
		return false;
	}

	public void setListener(StableListener listener) {
		this.listener = listener;
	}

	public interface StableListener {
		void onStableChanged(boolean stable);
	}
}
