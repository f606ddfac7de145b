package imageinfo;

import android.graphics.Bitmap;

/**
 * Description: 用于描述一张图片的信息
 */
public class ImageInfo {
    /**
     * 图片id
     */
    public int resourceId;

    /**
     * 图片
     */
    public Bitmap bitmap;

    /**
     * 图片缩放比例
     */
    public float scale;

    /**
     * 图片目标宽
     */
    public int width;

    /**
     * 图片目标高
     */
    public int height;

    /**
     * 最大图宽
     */
    public int maxWidth;

    /**
     * 最大图高
     */
    public int maxHeight;

    /**
     * 获取图片id
     *
     * @return 图片id
     */
    public int getResourceId() {
        return resourceId;
    }

    /**
     * 获取图片
     *
     * @return 图片
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * 获取图片缩放比例
     *
     * @return 图片缩放比例
     */
    public float getScale() {
        return scale;
    }

    /**
     * 获取最大宽
     */
    public int getMaxWidth() {
        return maxWidth;
    }

    /**
     * 获取最大高
     */
    public int getMaxHeight() {
        return maxHeight;
    }

    /**
     * 获取图片目标宽
     *
     * @return 图片目标宽
     */
    public int getWidth() {
        return width;
    }

    /**
     * 获取图片目标高
     *
     * @return 图片目标高
     */
    public int getHeight() {
        return height;
    }

    /**
     * ImageInfo构造函数
     *
     * @param builder builder对象
     */
    public ImageInfo(ImageInfoBuilder builder) {
        // Every field is copied from the builder once, so later builder changes do not reach this
        // instance. A null builder throws a NullPointerException.
        resourceId = ImageInfoBuilder.getResourceId(builder);
        // Only the bitmap reference is copied, so this instance and the builder share one bitmap
        // object.
        bitmap = ImageInfoBuilder.getBitmap(builder);
        scale = ImageInfoBuilder.getScale(builder);
        // Width and height go through the public setters. A subclass override of either therefore
        // runs during construction, before that subclass's own fields are initialized.
        setWidth(ImageInfoBuilder.getWidth(builder));
        setHeight(ImageInfoBuilder.getHeight(builder));
        // Maximums are stored as given and are never compared with width or height here. Any
        // clamping of the target size is left to the caller.
        maxWidth = ImageInfoBuilder.getMaxWidth(builder);
        maxHeight = ImageInfoBuilder.getMaxHeight(builder);
    }

    /**
     * @param width width
     */
    public void setWidth(int width) {
        // No range check: zero or negative values are stored as they are.
        this.width = width;
    }

    /**
     * @param height height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Description: ImageInfo 构造类
     */
    public static final class ImageInfoBuilder {
        /**
         * 图片id
         */
        public int resourceId;
        /**
         * 图片
         */
        public Bitmap bitmap;
        /**
         * 图片缩放比例
         */
        public float scale;
        /**
         * 图片目标宽
         */
        public int width;
        /**
         * 图片目标高
         */
        public int height;
        /**
         * 最大宽
         */
        public int maxWidth;
        /**
         * 最大高
         */
        public int maxHeight;

        /**
         * 获取resourceId
         *
         * @param builder ImageInfoBuilder
         * @return resourceId
         */
        static public int getResourceId(ImageInfoBuilder builder) {
            // These static accessors read the builder's public fields directly and throw on a null
            // builder.
            return builder.resourceId;
        }

        /**
         * 获取Bitmap
         *
         * @param builder ImageInfoBuilder
         * @return bitmap
         */
        static public Bitmap getBitmap(ImageInfoBuilder builder) {
            return builder.bitmap;
        }

        /**
         * 获取图片目标缩放比例
         *
         * @param builder ImageInfoBuilder
         * @return scale
         */
        static public float getScale(ImageInfoBuilder builder) {
            return builder.scale;
        }

        /**
         * 获取图片目标宽
         *
         * @param builder ImageInfoBuilder
         * @return width
         */
        static public int getWidth(ImageInfoBuilder builder) {
            return builder.width;
        }

        /**
         * 获取图片目标高
         *
         * @param builder ImageInfoBuilder
         * @return height
         */
        static public int getHeight(ImageInfoBuilder builder) {
            return builder.height;
        }

        /**
         * 获取可设置的lp的最大宽
         *
         * @param builder ImageInfoBuilder
         * @return maxWidth
         */
        static public int getMaxWidth(ImageInfoBuilder builder) {
            return builder.maxWidth;
        }

        /**
         * 获取可设置的lp的最大高
         *
         * @param builder ImageInfoBuilder
         * @return maxHeight
         */
        static public int getMaxHeight(ImageInfoBuilder builder) {
            return builder.maxHeight;
        }

        /**
         * 设置resourceId
         *
         * @param resourceId 图片id
         * @return ImageInfoBuilder
         */
        public ImageInfoBuilder setResourceId(int resourceId) {
            // Setters store values unchecked and return this for chaining. Unset int fields stay 0
            // and an unset bitmap stays null.
            this.resourceId = resourceId;
            return this;
        }

        /**
         * 设置最大width值
         *
         * @param maxWidth 设置最大的LayoutParams的Width
         * @return ImageInfoBuilder
         */
        public ImageInfoBuilder setMaxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        /**
         * 设置最大height值
         *
         * @param maxHeight 设置最大的LayoutParams的Height
         * @return ImageInfoBuilder
         */
        public ImageInfoBuilder setMaxHeight(int maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * 设置width
         *
         * @param width 设置LayoutParams的Width
         * @return ImageInfoBuilder
         */
        public ImageInfoBuilder setWidth(int width) {
            this.width = width;
            return this;
        }

        /**
         * 设置height
         *
         * @param height 设置LayoutParams的Height
         * @return ImageInfoBuilder
         */
        public ImageInfoBuilder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * 设置特定的Bitmap对象
         *
         * @param bitmap 特定的图片
         * @return ImageInfoBuilder
         */
        public ImageInfoBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        /**
         * 设置图片的缩放比例
         *
         * @param scale 图片缩放的scale
         * @return ImageInfoBuilder
         */
        public ImageInfoBuilder setScale(float scale) {
            // Unless set, scale stays 0, not 1.
            this.scale = scale;
            return this;
        }

        /**
         * 获取ImageInfo实例
         *
         * @return ImageInfo
         */
        public ImageInfo build() {
            // Each call builds a new ImageInfo from the current values, so one builder can produce
            // several instances.
            return new ImageInfo(this);
        }
    }
}
