package in.srain.cube.views.ptr.indicator;

/**
 * Stand-in for ultra-ptr's PtrTensionIndicator: getOverDragPercent() is how far the pull has gone
 * towards the refresh offset, 0 at rest, 1 at the offset, more beyond it.
 */
public class PtrTensionIndicator extends PtrIndicator {

    public float getOverDragPercent() {
        int offset = getOffsetToRefresh();
        return offset <= 0 ? 0f : getCurrentPosY() / (float) offset;
    }
}
