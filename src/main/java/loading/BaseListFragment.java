package loading;

/**
 * A view that shows a loading progress (the percent ring and the percent loading views of the
 * player): it starts its loading animation on request and goes back to empty on reset.
 */
public interface BaseListFragment {

    /** Back to the empty state, stopping the animation. */
    void reset();

    /** Starts the loading animation from the empty state. */
    void startLoading();
}
