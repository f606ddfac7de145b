// Stand-in for the zoomable picture view library's image source (ImageSource.uri, under the name
// iv.ImageUtils that PhotoLoader calls; the library, tv.yixia.component.third.sample, is not served).
package iv;

public final class ImageUtils {

    final String path;

    private ImageUtils(String path) {
        this.path = path;
    }

    /** The picture in the file at path. */
    public static ImageUtils fromPath(String path) {
        return new ImageUtils(path);
    }

    public String getPath() {
        return path;
    }
}
