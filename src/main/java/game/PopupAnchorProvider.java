/*
 * Supplies the vertical anchor offset used to position the notice dialog.
 */
package game;

public interface PopupAnchorProvider {
    float getAnchorOffset();
}
