package bitmappool;

import android.graphics.Bitmap;

import annotation.NonNull;

/**
 * 用于管理 Bitmap 资源的策略接口
 * 用于管理内存里的图片
 * @see bitmappool.DefaultBitmapStore
 */
public interface BitmapStore {
    /**
     * 用于降低内存占用的算法系数
     * @param multiplier
     */
    void setSizeMultiplier(float multiplier);

    /**
     * 创建一个新的 Bitmap 对象，并返回
     * @param width 位图宽度
     * @param height 位图高度
     * @param config 位图格式
     * @return 一个新的位图
     */
    @NonNull Bitmap create(int width, int height, Bitmap.Config config);

    /**
     * 尝试创建一个 Bitmap
     * @param width 位图宽度
     * @param height 位图高度
     * @param config 位图格式
     * @return 一个位图对象
     */
    @NonNull
    Bitmap createOrNull(int width, int height, Bitmap.Config config);

    /**
     * 将创建的 Bitmap 对象索要回来
     * @param bitmap
     */
    void release(Bitmap bitmap);

    /**
     * 返回当前内存里缓存的位图大小
     * @return 当前内存里已经缓存的位图大小
     */
    long getCurrentSize();

    /**
     * 清除所有内部内存
     */
    void clear();

    /**
     * you can trim your memory via some algorithm here
     * the {@code level} just like {@code ComponentCallbacks2#onTrimMemory(int)} 's arg.
     *
     * @param level memory trim level
     */
    void trimMemory(int level);
}
