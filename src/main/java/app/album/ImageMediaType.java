/*
 * Reports IMAGE_TYPE from MediaTypeCode as this media kind's type code.
 */
package app.album;

public class ImageMediaType implements MediaTypeCode {
    @Override
    public int typeCode() {
        return IMAGE_TYPE;
    }
}
