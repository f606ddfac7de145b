/*
 * A TextureView whose measured size is whatever was last passed to setWidth and setHeight,
 * ignoring the parent's measure specs. Its attach and detach steps log exceptions instead of
 * letting them propagate.
 */
package com.yixia.videoeditor.player.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import com.yixia.base.util.DebugUtil;

public class FullscreenTextureView extends TextureView {
    /**
     * Both fields start at 0, so the view measures 0x0 until the setters are called. The setters
     * do not request a layout, so a new size takes effect on the next measure pass.
     */
    private int width;
    private int height;


    public void setWidth(int width) {
        this.width = width;
    }
    public void setHeight(int height) {
        this.height = height;
    }
    public int getCustomWidth(){
        return width;
    }
    public int getCustomHeight(){
        return height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        // Replaces the size that super.onMeasure just recorded with the stored width and height.
        setMeasuredDimension(width,height);
    }

    public FullscreenTextureView(Context context) {
        super(context);
    }

    public FullscreenTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullscreenTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {

        // Errors from the platform detach step are printed and logged under the "MPVideoPlayer"
        // tag, and the method then returns normally.
        try {
            super.onDetachedFromWindow();

        } catch (Exception e) {
            e.printStackTrace();
            DebugUtil.error("MPVideoPlayer", "onDetachedFromWindow error:" + e.getMessage() + " code:" + this);
        }
    }


    @Override
    protected void onAttachedToWindow() {

        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
            e.printStackTrace();
            DebugUtil.error("MPVideoPlayer", "onAttachedToWindow error:" + e.getMessage() + " code:" + this);
        }
    }
}
