package listener;

/**
 * Told which item of a list the user picked.
 */
public interface ItemListener<T> {

    void onItem(T item);
}
