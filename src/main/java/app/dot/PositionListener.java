/*
 * Callback that receives a new x and y position as boxed Float values.
 */
package app.dot;

public interface PositionListener {
    void onPositionChanged(Float x, Float y);
}
