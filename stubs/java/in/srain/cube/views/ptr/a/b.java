package in.srain.cube.views.ptr.a;

/**
 * Stand-in for ultra-ptr's tension indicator (obfuscated name as the code calls it): x() is how far
 * the pull has gone towards the refresh offset, 0 at rest, 1 at the offset, more beyond it.
 */
public class b extends a {

    public float x() {
        int offset = getOffsetToRefresh();
        return offset <= 0 ? 0f : getCurrentPosY() / (float) offset;
    }
}
