/*
 * Draws a horizontal edge with a circular cutout for a button of fabDiameter, widened by
 * cradleMargin on each side and joined to the edge by rounded corners. getEdgePath does all the
 * drawing; the setters change the geometry, and horizontalOffset shifts the cutout away from the
 * middle of the edge. An interpolation of 0 gives a flat edge and 1 gives the full cutout, with
 * corner radius and depth scaled in between.
 */
package shape;

import android.support.design.shape.EdgeTreatment;
import android.support.design.shape.ShapePath;

public class CradleShape extends EdgeTreatment {
    public float cradleMargin;
    public float roundedCornerRadius;
    public float cradleVerticalOffset;
    public float fabDiameter;
    public float horizontalOffset;

    public static final int DEGREES_HALF_TURN = 180;
    /**
     * Angles for ShapePath.addArc, measured clockwise from the positive x axis with y pointing
     * down, so 270 points straight up.
     */
    public static final int DEGREES_90 = 90;
    public static final int DEGREES_180 = 180;
    public static final int DEGREES_270 = 270;

    public CradleShape(float cradleMargin, float roundedCornerRadius, float cradleVerticalOffset) {
        this.cradleMargin = cradleMargin;
        this.roundedCornerRadius = roundedCornerRadius;
        this.cradleVerticalOffset = cradleVerticalOffset;
        this.horizontalOffset = 0f;
        if (cradleVerticalOffset < 0) {
            throw new IllegalArgumentException("cradleVerticalOffset must be positive.");
        }
    }

    @Override
    public void getEdgePath(float parentWidth, float interpolation, ShapePath shapePath) {
        // With no button size there is nothing to cut out, so the edge is one straight line.
        if (fabDiameter == 0) {
            shapePath.lineTo(parentWidth, 0);
            return;
        }

        // startOfCradle contains the center point of the arc of the cradle.
        float cradleArcRadius = (fabDiameter + (cradleMargin * 2)) / 2;
        // The corner radius grows with interpolation, from 0 up to roundedCornerRadius.
        float radius = roundedCornerRadius * interpolation;
        float startOfCradle = (parentWidth / 2f) + horizontalOffset;
    
        // Blends from cradleArcRadius at interpolation 0 to cradleVerticalOffset at 1. At 0 the
        // ratio is exactly 1, so the early return draws a flat edge, as it does whenever the
        // offset reaches the arc radius.
        float verticalOffset = (cradleArcRadius * (1 - interpolation) + cradleVerticalOffset * interpolation);
        float verticalOffsetRatio = verticalOffset / cradleArcRadius;
        if (verticalOffsetRatio >= 1f) {
            shapePath.lineTo(parentWidth, 0);
            return;
        }

        float totalCradleArcRadius = cradleArcRadius + radius;
        float totalVerticalOffset = verticalOffset + radius;
        // Horizontal distance from the cutout centre to where each corner circle meets the edge.
        // With fabDiameter 56, margin 5, corner radius 8, offset 0 and interpolation 1, the arc
        // radius is 33 and the totals are 41 and 8, so the distance is sqrt(1681 - 64), about
        // 40.2.
        float pathInterceptOffset = (float) (Math.sqrt((totalCradleArcRadius * totalCradleArcRadius) - (totalVerticalOffset * totalVerticalOffset)));

        float cradleHorizontalOffsetStart = startOfCradle - pathInterceptOffset;
        float cradleHorizontalOffsetEnd = startOfCradle + pathInterceptOffset;

        // About 78.75 degrees in that example. The left corner sweeps this angle from 270. The
        // main arc starts at 180 - (90 - angle), about 168.75, and sweeps (90 - angle) * 2 - 180,
        // about -157.5, which is a negative sweep. The right corner starts at 270 - angle.
        float arcAngleInDegrees = (float) Math.toDegrees(Math.atan(pathInterceptOffset / totalVerticalOffset));
        
        // Draw track in negative offset of the parent path. Stops just before the cradle.
        shapePath.lineTo(cradleHorizontalOffsetStart - radius, 0);

        // Draw the rounded corner of the left side of the cradle.
        shapePath.addArc(
                cradleHorizontalOffsetStart - radius,
                0,
                cradleHorizontalOffsetStart + radius,
                radius * 2,
                DEGREES_270,
                arcAngleInDegrees);

        // Draw the arch positioned at the center of the cradle.
        shapePath.addArc(
                startOfCradle - cradleArcRadius,
                -cradleArcRadius - verticalOffset,
                startOfCradle + cradleArcRadius,
                cradleArcRadius - verticalOffset,
                (DEGREES_180 - (DEGREES_90 - arcAngleInDegrees)),
                (DEGREES_90 - arcAngleInDegrees) * 2 - DEGREES_180);

        // Draw the rounded corner of the right side of the cradle.
        shapePath.addArc(
                cradleHorizontalOffsetEnd - radius,
                0,
                cradleHorizontalOffsetEnd + radius,
                (radius * 2),
                (DEGREES_270) - arcAngleInDegrees,
                arcAngleInDegrees);

        // Ends the edge at the far end, so the path reaches parentWidth whenever the cutout is
        // drawn.
        shapePath.lineTo(parentWidth, 0);
    }
    
    public float getCradleMargin() {
        return cradleMargin;
    }

    public float getRoundedCornerRadius() {
        return roundedCornerRadius;
    }

    public float getFabDiameter() {
        return fabDiameter;
    }

    public void setHorizontalOffset(float horizontalOffset) {
        this.horizontalOffset = horizontalOffset;
    }

    public void setCradleMargin(float mMargin) {
        this.cradleMargin = mMargin;
    }

    public void setRoundedCornerRadius(float mCusp) {
        this.roundedCornerRadius = mCusp;
    }

    public void setFabDiameter(float size) {
        // A diameter of 0 makes getEdgePath draw a flat edge.
        this.fabDiameter = size;
    }

    public void setCradleVerticalOffset(float cradleVerticalOffset) {
        this.cradleVerticalOffset = cradleVerticalOffset;
    }

    public float getCradleVerticalOffset() {
        return cradleVerticalOffset;
    }

    public float getHorizontalOffset() {
        return horizontalOffset;
    }
}
