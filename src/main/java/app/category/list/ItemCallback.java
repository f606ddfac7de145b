/*
 * Generic single-method callback that hands one item of the chosen type to a listener.
 */
package app.category.list;

public interface ItemCallback<ITEM> {

    void onItem(ITEM item);

}
