package listener;

/**
 * Callbacks of {@link com.pelteno.recyclerview.LRecyclerView}: a pull-down asks for the first
 * page again, reaching the end of the list asks for the next one.
 */
public interface RefreshListener {

    /** A pull-down refresh started. Lists that never enable pull-refresh need not answer it. */
    default void onRefresh() {
    }

    /** The list reached its end: load the next page. */
    void onLoadMore();
}
