package in.srain.cube.views.ptr.indicator;

/**
 * Stand-in for ultra-ptr's PtrIndicator (in.srain.cube:ultra-ptr): where the content of a
 * PtrFrameLayout stands while it is pulled, and from which offset a release refreshes (the header's
 * height times the ratio).
 */
public class PtrIndicator {

    private int currentPosY;
    private int lastPosY;
    private int headerHeight;
    private int offsetToRefresh;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private float resistance = 1.7f;
    private boolean underTouch;
    private float lastMoveY;

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public float getResistance() {
        return resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        ratioOfHeaderHeightToRefresh = ratio;
        offsetToRefresh = (int) (headerHeight * ratio);
    }

    public void setHeaderHeight(int height) {
        headerHeight = height;
        offsetToRefresh = (int) (headerHeight * ratioOfHeaderHeightToRefresh);
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public int getOffsetToRefresh() {
        return offsetToRefresh;
    }

    public void onPressDown(float y) {
        underTouch = true;
        lastMoveY = y;
    }

    /** The finger moved to y: the offset the content moves by, after the resistance. */
    public float onMove(float y) {
        float offset = (y - lastMoveY) / resistance;
        lastMoveY = y;
        return offset;
    }

    public void onRelease() {
        underTouch = false;
    }

    public boolean isUnderTouch() {
        return underTouch;
    }

    public void setCurrentPos(int pos) {
        lastPosY = currentPosY;
        currentPosY = pos;
    }

    public int getCurrentPosY() {
        return currentPosY;
    }

    public int getLastPosY() {
        return lastPosY;
    }

    public boolean isInStartPosition() {
        return currentPosY == 0;
    }

    public boolean isOverOffsetToRefresh() {
        return currentPosY >= offsetToRefresh;
    }
}
