/*
 * Integer codes for media kinds, which implementers return from typeCode().
 */
package app.album;

public interface MediaTypeCode {
    final static int VIDEO_TYPE = 7;
    final static int FOLDER_TYPE = 8;
    final static int IMAGE_TYPE = 9;
    final static int MIXED_TYPE = 10;

    public int typeCode();
}
