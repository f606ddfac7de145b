/*
 * Joins the listener getters and the control contract into one type, adding nothing.
 */
package app.player;

public interface PlayerCore extends PlayerListeners, PlayerControl {
}
