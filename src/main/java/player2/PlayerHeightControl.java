package player2;

/**
 * Grows and shrinks the player area's height (between the default height and full width), step
 * by step while the user drags, or animated to one end.
 */
public interface PlayerHeightControl {

    /** True only when the area got taller. */
    boolean increaseHeight(int step);

    /** True only when the area got shorter. */
    boolean decreaseHeight(int step);

    void animateToHeight(boolean forExpand);
}
