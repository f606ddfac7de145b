/*
 * Abstract download target for ImageLoader.download, built on BitmapTarget, with optional width
 * and height handed to the parent constructor.
 */
package app.image2;

import imageloader.BitmapTarget;

public abstract class ImageRequestBase extends BitmapTarget {

    public ImageRequestBase() {
        super();
    }

    public ImageRequestBase(int width, int height) {
        super(width, height);
    }
}
