package app.starview;

/**
 * Container class to store points linked with its next point.
 * Stores coordinates of a point.
 */
public class StarPoint {
    /**
     * Null until StarShape links the points into a ring.
     */
    public StarPoint next;
    public float posX;
    public float posY;

    public StarPoint() {

    }

    public StarPoint(float x, float y) {
        posX = x;
        posY = y;
    }
}
