package cardbase;

/**
 * A card view that holds on to something (images, players, listeners) while it is on screen and
 * lets go of it when its list is torn down: the list fragments call recycle on every child.
 */
public interface CardRecyclable {

    void recycle();
}
