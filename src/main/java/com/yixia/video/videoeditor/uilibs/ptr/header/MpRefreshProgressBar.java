/*
 * Ring progress view: it draws a full circle in roundColor, then over it an arc of 360 × progress
 * degrees in roundProgressColor. Style 0 draws the arc as an outline and style 1 as a filled wedge
 * from the centre. Ring color, progress color, width and style come from XML attributes. A view
 * built without attributes keeps zero for all of them, so the colors stay transparent and nothing
 * visible is drawn. Progress is expected in 0..1, and setProgress posts a redraw.
 */
package com.yixia.video.videoeditor.uilibs.ptr.header;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.yixia.video.videoeditor.uilibs.R;

public class MpRefreshProgressBar extends View {

	private Paint paint; //画笔

    private int roundColor;//外圈颜色，默认为"红色"
    private int roundProgressColor;//外圈进度条颜色，默认为"绿色"
    private int textColor;//中间文本颜色
    private float textSize;//中间文本大小
    private float roundWidth;//圆圈宽度
    
    private float progress;//进度
    /**
     * 0 draws an outline arc and 1 a filled wedge; the value is read from the style attribute.
     */
    private int style;//进度样式，现只定义了2种
    
    public MpRefreshProgressBar(Context context) {
    	super(context);
    	init(context,null);
    }

    public MpRefreshProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
        
    }
    public MpRefreshProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    
    private void init(Context context,AttributeSet attrs){
        paint = new Paint();
        if(attrs!=null){
        	//获取自定义属性和默认值
        	TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MpRefreshProgressBar);
        	roundColor =typedArray.getColor(R.styleable.MpRefreshProgressBar_roundColor,Color.RED);
            roundProgressColor = typedArray.getColor(R.styleable.MpRefreshProgressBar_roundProgressColor,Color.GREEN);
            
            // 15 is in pixels and applies only when the attribute is absent.
            roundWidth = typedArray.getDimension(R.styleable.MpRefreshProgressBar_roundWidth, 15);
            style = typedArray.getInt(R.styleable.MpRefreshProgressBar_style, 0);
            
            typedArray.recycle();
        }
        
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        // Both centre coordinates use the width, so the ring sits in the top-left square of the
        // view. Insetting the radius by half the stroke keeps the stroke inside it: width 100 and
        // roundWidth 15 give centre 50 and radius 42 (42.5 truncated).
        int centre = getWidth()/2; //获取圆心的x坐标
        int radius = (int) (centre - roundWidth/2); //圆环的半径

        /**
         * 圆圈颜色
         */
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setAntiAlias(true);  //消除锯齿
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setStrokeWidth(roundWidth); //设置圆环的宽度
        paint.setColor(roundProgressColor);  //设置进度的颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);  //用于定义的圆弧的形状和大小的界限

        // Arcs start at 0°, the 3 o'clock position, and sweep clockwise, so progress 0.25 sweeps
        // 90°. A style other than 0 or 1 draws only the ring.
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawArc(oval, 0, 360 * progress, false, paint);  //根据进度画圆弧
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                if(progress !=0 )
                    canvas.drawArc(oval, 0, 360 * progress, true, paint);  //根据进度画扇形
                break;
        }

    }
    

	public synchronized float getProgress() {
		return progress;
	}

	/**
	 * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步
	 * 刷新界面调用postInvalidate()能在非UI线程刷新
	 */
	public synchronized void setProgress(float progress) {
		this.progress = progress;
		postInvalidate();
	}

    public int getCricleColor() {
        return roundColor;
    }

    /**
     * The color and width setters don't invalidate; a change shows on the next redraw, such as the
     * one setProgress posts.
     */
    public void setCricleColor(int cricleColor) {
        this.roundColor = cricleColor;
    }

    public int getCricleProgressColor() {
        return roundProgressColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.roundProgressColor = cricleProgressColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

}
