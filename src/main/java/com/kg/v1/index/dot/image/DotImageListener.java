package com.kg.v1.index.dot.image;

/**
 * What a mark's display item asks of the cover that holds it.
 */
public interface DotImageListener {

    /** The owner deleted the mark. */
    void requestDeleteDot(DotMediaBean dotBean);

    /** The mark started showing. */
    void onItemShow(DotMediaBean dotBean);

    /** The item is done (finished, failed or closed) and should go. */
    void onRequestHideItem(IDotMediaDisplayItem itemView, DotMediaBean dotBean);

    /** The user paused (false) or resumed (true) the item's own playing. */
    void onItemResponseTogglePlay(boolean play);
}
