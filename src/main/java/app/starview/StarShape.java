package app.starview;

import android.graphics.RectF;

/**
 * Five-pointed star built from ten linked points. The star can be
 * moved, scaled for a given width and its inner points can be scaled.
 */
public class StarShape {

    /**
     * 30: Size passed to the last scalePoints call. It starts at PENTAGON_SCALE because init
     * leaves the star 0.9511 wide.
     */
    public static final String TAG = "StarModel";

    /**
     * Default scale of the inner points of the star.
     */
    public static final float DEFAULT_SCALE = 0.5f;

    /**
     * Limits for the scale of the inner points.
     */
    public static final float MIN_SCALE = 0.3f;
    public static final float MAX_SCALE = 0.9f;

    /**
     * Current scale of the inner points and the size the points are
     * currently scaled to.
     */
    public float scale = DEFAULT_SCALE;
    public float lastScale = PENTAGON_SCALE;

    /**
     * Outer vertices of the star as x, y pairs.
     */
    public static final float PENTAGON_SCALE = 0.9511f;
    /**
     * Listed in order around the pentagon, so neighbouring pairs are adjacent outer points and the
     * inner points are placed between them.
     */
    public static final float[] VERTICES = {
            -0.9511f, 0.309f,
            0, 1,
            0.9511f, 0.309f,
            0.5878f, -0.809f,
            -0.5878f, -0.809f,
    };

    /**
     * Height-to-width ratio of the star.
     */
    public static final float RATIO = (VERTICES[3] - VERTICES[7]) / (VERTICES[4] - VERTICES[0]);

    /**
     * RATIO works out to (1 + 0.809) / (0.9511 + 0.9511), about 0.951.
     */
    public static float getRatio() {
        return RATIO;
    }

    /**
     * Ten points connected in a loop, each linked to its next point.
     */
    public StarPoint[] points;

    /**
     * First point of the loop.
     **/
    public StarPoint head;

    /**
     * Current bounds of the star.
     **/
    public RectF bounds;

    public StarShape() {
        this(DEFAULT_SCALE);
    }

    public StarShape(float scale) {
        bounds = new RectF();
        init(scale);
    }

    private void init(float scale) {
        lastScale = PENTAGON_SCALE;
        initPoints();
        updateBounds();
        applyScale(scale);
        centerPoints();
    }

    /**
     * Fixed indices: points[0] is the leftmost vertex, points[2] the tip, points[4] the rightmost
     * and points[8] a lower vertex. Inner points lie inside the pentagon, so they never set the
     * bounds.
     */
    private void updateBounds() {
        bounds.top = points[2].posY;
        bounds.right = points[4].posX;
        bounds.bottom = points[8].posY;
        bounds.left = points[0].posX;
    }

    private void translate(float x, float y) {
        for (int i = 0; i < points.length; i++) {
            points[i].posX = points[i].posX + x;
            points[i].posY = points[i].posY + y;
        }
    }

    /***
     * Returns the height of a star of the given width
     */

    public static float toRatioUnits(float width) {
        // Multiplies by the ratio, so a width of 100 gives about 95.1.
        return width * getRatio();
    }

    /***
     * Moves the star to (left, top) and scales it for the given width
     */

    public void layout(int left, int top, int width) {
        // The points are scaled to the width, which lastScale tracks. Moving the top-left corner to
        // the origin first keeps it there while scaling multiplies every coordinate.
        float height = width / RATIO;

        //STEP 1: reset
        translate(-this.bounds.left, -this.bounds.top);

        //STEP 2: scale
        scalePoints(width);

        //STEP 3: translate
        translate(left, top);
        // Bounds are read from fixed indices, so they must be refreshed after every move.
        updateBounds();
    }

    /**
     * Scales about the origin by size / lastScale. A size of 0 collapses every point and makes the
     * next call divide by zero.
     */
    private void scalePoints(float size) {
        float scale = size / lastScale;
        if (scale == 1) return;

        //scale
        for (int i = 0; i < points.length; i++) {
            points[i].posX = points[i].posX * scale;
            points[i].posY = points[i].posY * scale;
        }

        //remember current scale
        lastScale = size;
    }

    /**
     * Pulls the odd-index inner points toward the origin. This is only valid while the star is
     * centred on it, which holds during init before centerPoints.
     */
    private void applyScale(float scale) {
        // Out-of-range values are clamped to 0.3..0.9. A value of 0.5 puts each inner point
        // halfway between the centre and its edge midpoint.
        if (scale < MIN_SCALE) {
            scale = MIN_SCALE;
        } else if (scale > MAX_SCALE) {
            scale = MAX_SCALE;
        }

        for (int i = 1; i < points.length; i += 2) {
            points[i].posX = points[i].posX * scale;
            points[i].posY = points[i].posY * scale;
        }

        this.scale = scale;
    }

    /**
     * Rebuilds unit coordinates centred on the origin with y pointing up. The existing head and
     * ring are reused, so StarPoint references held elsewhere stay valid.
     */
    private void initPoints() {
        if (head == null) {
            head = new StarPoint(VERTICES[0], VERTICES[1]);
        } else {
            head.posX = VERTICES[0];
            head.posY = VERTICES[1];
        }

        // The ring is built once. Even indices are outer vertices, odd indices the points between
        // them, and points[9] links back to points[0].
        if (points == null) {
            points = new StarPoint[10];
            points[0] = head;
            for (int i = 1; i < 10; i++) {
                points[i] = new StarPoint();
                points[i - 1].next = points[i];
            }
            //add last connection to the first element
            points[9].next = points[0];
        }

        StarPoint pointer = head;
        for (int i = 0; i < 5; i++) {
            pointer.posX = VERTICES[i << 1];
            pointer.posY = VERTICES[(i << 1) + 1];
            pointer = pointer.next.next; //skip the inner point to the next vertex
        }

        pointer = head;
        for (int i = 0; i < 5; i++) {
            StarPoint averaged = pointer.next;
            // Midpoint of the two neighbouring outer vertices. For points[9] the next point wraps
            // to points[0].
            averaged.posX = (pointer.posX + averaged.next.posX) / 2;
            averaged.posY = (pointer.posY + averaged.next.posY) / 2;
            pointer = averaged.next;
        }
    }

    public void setScale(float scale) {
        // this.scale holds the clamped value, so an out-of-range argument never matches and always
        // rebuilds.
        if (this.scale == scale) return;

        // init resets lastScale and bounds, so the current size and corner are saved first and
        // restored after the rebuild.
        float lastScale = this.lastScale;
        float left = bounds.left;
        float top = bounds.top;
        init(scale);

        scalePoints(lastScale);
        centerAt(left, top);
    }

    /**
     * Move star to new point.
     *
     * @param x destination
     * @param y destination
     */
    public void centerAt(float x, float y) {
        // Places the top-left corner of the bounds at (x, y), not the centre.
        translate(x - bounds.left, y - bounds.top);
        updateBounds();
    }

    /***
     * Final initialization for data structure - changing coordinates to
     * flip y coord direction
     */

    private void centerPoints() {
        // Flips y so it grows downward, moves the top-left corner to the origin, then halves every
        // coordinate. For example, the tip (0, 1) becomes (0.4756, 0) and the lowest vertices end
        // at y 0.9045.
        float x = -bounds.left;
        float y = bounds.top;

        for (int i = 0; i < points.length; i++) {
            points[i].posY = -points[i].posY + y;
            points[i].posX = points[i].posX + x;

            //do scale
            points[i].posX = points[i].posX / 2f;
            points[i].posY = points[i].posY / 2f;
        }

        updateBounds();
    }

    public StarPoint getPoint(int pointerId) {
        // Even ids are outer vertices and odd ids inner points. Ids outside 0..9 throw
        // ArrayIndexOutOfBoundsException.
        return points[pointerId];
    }

    public RectF getBounds() {
        // Returns a copy, so changing it does not move the star.
        return new RectF(bounds);
    }
}
