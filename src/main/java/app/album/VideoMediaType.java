/*
 * Reports VIDEO_TYPE from MediaTypeCode as this media kind's type code.
 */
package app.album;

public class VideoMediaType implements MediaTypeCode {
    @Override
    public int typeCode() {
        return VIDEO_TYPE;
    }
}
