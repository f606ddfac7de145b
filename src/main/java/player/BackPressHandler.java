package player;

/**
 * A fragment that wants the back key first: its host asks it before handling back itself.
 */
public interface BackPressHandler {

    /**
     * @return true when the back press was consumed
     */
    boolean onBackPressed();
}
