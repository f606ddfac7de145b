package imageload;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * The options of one image load: Glide's RequestOptions, whose setters here return this type so
 * that chains keep it.
 */
public class ImageLoadOptions extends RequestOptions {

    public static ImageLoadOptions withDecodeFormat(DecodeFormat format) {
        return new ImageLoadOptions().format(format);
    }

    public static ImageLoadOptions withTransform(Transformation<Bitmap> transformation) {
        return new ImageLoadOptions().transform(transformation);
    }

    /** The placeholder shown while loading; used as the error image too. */
    public ImageLoadOptions setPlaceholder(int resId) {
        return placeholder(resId).error(resId);
    }

    @Override
    public ImageLoadOptions placeholder(int resourceId) {
        return (ImageLoadOptions) super.placeholder(resourceId);
    }

    @Override
    public ImageLoadOptions error(int resourceId) {
        return (ImageLoadOptions) super.error(resourceId);
    }

    @Override
    public ImageLoadOptions skipMemoryCache(boolean skip) {
        return (ImageLoadOptions) super.skipMemoryCache(skip);
    }

    @Override
    public ImageLoadOptions override(int width, int height) {
        return (ImageLoadOptions) super.override(width, height);
    }

    @Override
    public ImageLoadOptions override(int size) {
        return (ImageLoadOptions) super.override(size);
    }

    /** Decodes at most size x size pixels (override). */
    public ImageLoadOptions setSize(int size) {
        return override(size);
    }

    @Override
    public ImageLoadOptions format(DecodeFormat format) {
        return (ImageLoadOptions) super.format(format);
    }

    @Override
    public ImageLoadOptions diskCacheStrategy(DiskCacheStrategy strategy) {
        return (ImageLoadOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    public ImageLoadOptions centerCrop() {
        return (ImageLoadOptions) super.centerCrop();
    }

    @Override
    public ImageLoadOptions circleCrop() {
        return (ImageLoadOptions) super.circleCrop();
    }

    @Override
    public ImageLoadOptions transform(Transformation<Bitmap> transformation) {
        return (ImageLoadOptions) super.transform(transformation);
    }

    @Override
    public ImageLoadOptions dontAnimate() {
        return (ImageLoadOptions) super.dontAnimate();
    }

    @Override
    public ImageLoadOptions apply(BaseRequestOptions<?> other) {
        return (ImageLoadOptions) super.apply(other);
    }

    @Override
    public <Y> ImageLoadOptions set(Option<Y> option, Y value) {
        return (ImageLoadOptions) super.set(option, value);
    }

    /** Locks the options (Glide's lock): a later change throws instead of altering loads that share them. */
    public ImageLoadOptions freeze() {
        return (ImageLoadOptions) lock();
    }

    /** The disk cache strategy (diskCacheStrategy). */
    public ImageLoadOptions cacheStrategy(DiskCacheStrategy strategy) {
        return diskCacheStrategy(strategy);
    }

    @Override
    public ImageLoadOptions clone() {
        return (ImageLoadOptions) super.clone();
    }

    /** Set: a bitmap load with these options waits for the image (never on the main thread). */
    public boolean synchronous;

    /** The image is decoded at size by size pixels. */
    public ImageLoadOptions setTargetSize(int size) {
        return override(size);
    }

    public ImageLoadOptions setSynchronous(boolean synchronous) {
        this.synchronous = synchronous;
        return this;
    }
}
