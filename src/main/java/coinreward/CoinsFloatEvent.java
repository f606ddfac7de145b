package coinreward;

/**
 * The coin float was moved on one page (the view whose hash code is sourceHash): the other pages
 * showing a coin float put theirs at the same place (its left and top margins).
 */
public class CoinsFloatEvent {

    private final int sourceHash;
    private final int leftMargin;
    private final int topMargin;

    public CoinsFloatEvent(int sourceHash, int leftMargin, int topMargin) {
        this.sourceHash = sourceHash;
        this.leftMargin = leftMargin;
        this.topMargin = topMargin;
    }

    public int getSourceHash() {
        return sourceHash;
    }

    public int getLeftMargin() {
        return leftMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }
}
