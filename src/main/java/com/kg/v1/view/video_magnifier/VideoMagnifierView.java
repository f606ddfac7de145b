/*
 * A FrameLayout that hosts one MagnifierItemView and drives it from touch events the caller
 * forwards. attachToTextureView must be called first: it stores the TextureView and adds the
 * magnifier as a hidden child, once only. After layout, each event other than up or cancel shows
 * the magnifier and places it above the touch point. It then copies the current TextureView frame
 * into a cached RGB_565 bitmap and hands the event and bitmap to the magnifier. Up or cancel hides
 * it and recycles the bitmap, and release frees the bitmap and clears the magnifier's frame.
 */
package com.kg.v1.view.video_magnifier;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import annotation.NotNull;

import video.yixia.tv.lab.system.UIUtils;

import magnifier.MagnifierItemView;

/**
 * Des:控制视频放大效果的核心View,使用时,需要先将需要放大的view传入,再将touch事件回传过来
 */

public final class VideoMagnifierView extends FrameLayout {

    /**
     * Pixel size of one dp, used to scale the fixed 36dp gap between finger and magnifier.
     */
    public final int DP;
    //仅仅缓存放大的区域大小Bitmap(即 根据TextureView的当前宽和高,去新建一个同样大小的缓存Bitmap!)
    public Bitmap mCacheBmp;

    public TextureView mTextureView;//该放大镜要放大的View
    public MotionEvent mMotionEvent;//上一次的触摸事件
    public MagnifierItemView mMagnifierItemView;//放大镜视图


    //获取到目标视图(主意:目标视图不需要在布局内部!)
    public final void attachToTextureView(@NotNull TextureView view) {

        mTextureView = view;

        //避免重复添加放大镜
        if (mMagnifierItemView == null) {

            mMagnifierItemView = new MagnifierItemView(getContext());

            //先隐藏
            mMagnifierItemView.setVisibility(INVISIBLE);

            addView(mMagnifierItemView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Can be called at any time; the next move event allocates a new bitmap because the cache is
     * null.
     */
    public final void release() {
        if (mCacheBmp != null) {
            mCacheBmp.recycle();
        }
        mCacheBmp = null;

        if (mMagnifierItemView != null) {
            mMagnifierItemView.clearFrame();
        }
    }


    public VideoMagnifierView(@NotNull Context context, @NotNull AttributeSet attrs) {
        super(context, attrs);
        DP = UIUtils.dp2px(context, 1);
    }

    //获取触摸事件,处理放大
    public final void handleTouchEvent(@NotNull MotionEvent event) {

        //尚未测绘完成,不进行响应
        if (mMagnifierItemView != null && mMagnifierItemView.getHeight() == 0)
            return;

        if (mTextureView == null) {
            return;
        }

        // Ending the gesture recycles the bitmap, so the next gesture allocates one sized to the
        // texture's size at that moment.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

            if (mMagnifierItemView != null) {
                mMagnifierItemView.setVisibility(GONE);
            }

            if (mCacheBmp != null) {
                mCacheBmp.recycle();
            }
            mCacheBmp = null;

        } else {

            //重置显示放大镜
            if (mMagnifierItemView != null && mMagnifierItemView.getVisibility() != VISIBLE) {
                mMagnifierItemView.setVisibility(VISIBLE);
            }

            //的确要新建放大镜的Bitmap
            if (mCacheBmp == null) {
                // Allocated once per gesture at the texture's size at that moment, so a size
                // change mid-gesture is not picked up until the next gesture.
                mCacheBmp = Bitmap.createBitmap(mTextureView.getWidth(), mTextureView.getHeight(), Bitmap.Config.RGB_565);
            }

            mMotionEvent = event;

            if (mMagnifierItemView != null) {
                //调整放大镜的位置
                mMagnifierItemView.setTranslationX(event.getX() - mMagnifierItemView.getWidth() / 2f);
                // Centers horizontally and lifts the magnifier so its bottom edge is 36dp above
                // the finger; e.g. x=300, y=500, width 200, height 200, DP=3 gives translation
                // (200, 500-200-108=192).
                mMagnifierItemView.setTranslationY((event.getY() - (mMagnifierItemView != null ? mMagnifierItemView.getHeight() : 0) - 36 * DP));
            }

            //内存紧张严重需要考虑
            if (mTextureView != null) {
                //此操作耗时较长,其实可以放进异步任务中去!
                //搞定移动过程中的放大!
                mTextureView.getBitmap(mCacheBmp);

                if (mMagnifierItemView != null) {
                    mMagnifierItemView.showFrame(event, mCacheBmp);
                }
            }
        }
    }


    public HashMap mViewCache;

    /**
     * Integer keys are autoboxed; a null result from findViewById is stored, but get then returns
     * null, so that id is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if (mViewCache == null) {
            mViewCache = new HashMap();
        }
        //先获取一次, 为null->findViewById,    否则->直接返回缓存的view
        View view = (View) mViewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            mViewCache.put(id, view);
        }
        return view;
    }

    /**
     * 清空缓存
     */
    public void clearViewCache() {
        // After clearing, the next findCachedView call does a fresh findViewById for each id.
        if (mViewCache != null)
            mViewCache.clear();

    }

}
