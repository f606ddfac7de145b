package app.square;

/**
 * The page that hosts a square (big-video) feed: told which item the feed moved to or the user
 * clicked, with the view that shows it (a card view, or the player's view).
 */
public interface FeedSquareHost {

    void onSquareClick(Object item, Object view);
}
