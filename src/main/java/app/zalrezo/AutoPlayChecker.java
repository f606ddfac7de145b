package app.zalrezo;

/**
 * Set on the player facade by a page opened from an outside scheme: when the scheme asks for its
 * own back-key handling, the facade lets the page decide whether a back press is taken over.
 */
public interface AutoPlayChecker {

    boolean interceptBack();
}
