package listener;

/** A tap on the list's "load failed, tap to retry" footer: load the page that failed again. */
public interface RetryListener {
    void reload();
}
