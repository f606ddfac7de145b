package cardbase;

import java.util.List;

/**
 * What every card list adapter offers its screens: the cards it shows (its own list, so changes
 * show after a notify).
 */
public interface BaseCardListOps<D> {

    List<D> getItems();
}
