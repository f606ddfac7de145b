/*
 * Extends NestedScrollView so it takes over a gesture once the finger moves vertically more than
 * the system touch slop from where it went down. atTop records whether that movement was upward on
 * screen. Over-scroll reports reach the bottom listener only when that flag is set and scrollY is
 * non-zero. Every scroll change and over-scroll is forwarded to the scroll listener.
 */
package com.pelteno.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class KgNestedScrollView extends NestedScrollView {

    public ScrollToBottomListener scrollToBottomListener;
    public ScrollListener scrollListener;
    public int lastY;
    public int touchSlop;
    /**
     * True when the latest move in the gesture had the finger above its down point; reset on every
     * down.
     */
    public boolean atTop = false;
    public KgNestedScrollView(Context context) {
        super(context);
        initScrollConfig(context);
    }

    public KgNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollConfig(context);
    }

    public KgNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initScrollConfig(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN :
                //重置向下滚动标志
                setTop(false);
                // Raw screen Y keeps the comparison unaffected by this view's own scrolling.
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE :
                int nowY = (int) ev.getRawY();
                //y减小，手势向上对应布局向下滚动
                if(lastY - nowY > 0){
                    //设置向下滚动标志
                    setTop(true);
                }else {
                    setTop(false);
                }

                int deltaY = Math.abs(nowY - lastY);
                //大于系统的默认滑动距离
                if(deltaY > touchSlop){
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // scrollY 0 is the top edge, which never reports to the bottom listener.
        if(scrollY != 0 && scrollToBottomListener != null){
            if(isAtTop()){
                scrollToBottomListener.onScrollToBottom(clampedY);
            }
        }
        if(scrollListener != null){
            scrollListener.onScrolled(scrollX, scrollY);
        }
    }

    public void setOnScrollChangedListener(ScrollListener listener){
        this.scrollListener = listener;
    }



    public void setOnScrollToBottomLintener(ScrollToBottomListener listener){
        this.scrollToBottomListener = listener;
    }

    /**
     * 设置向下滚动标志
     */
    public void setTop(boolean top){
        atTop = top;
    }

    public boolean isAtTop(){
        return atTop;
    }

    private void initScrollConfig(Context context){
        // Device touch slop in pixels, already scaled for screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This takes the NestedScrollView's single scroll-change listener slot; a later outside
        // call to setOnScrollChangeListener would replace it and stop these forwards.
        setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener(){
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if(scrollListener != null){
                    scrollListener.onScrolled(scrollX, scrollY);
                }
            }
        });
    }

    public interface ScrollToBottomListener {
        void onScrollToBottom(boolean clamp);
    }

    public interface ScrollListener {
        void onScrolled(int dx, int dy);
    }
}
