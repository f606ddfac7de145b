/*
 * Draws a horizontal strip of item views supplied by an Adapter, sized to fit every item width
 * plus left and right padding, and scrolled by a RangeDragHelper. Each scroll reaches
 * onRangeChanged, which stores scrollX and calls updateDataView. That finds the inclusive index
 * window [start, end] in view, moves pooled views outside it to the pool's active list, obtains or
 * creates and binds views inside it, and places each view at its cumulative offset. Drawing,
 * layout and non-drag touches go to the views in the pool's getRecycledViews list. Call setAdapter
 * before setData, because setAdapter links the adapter back to this view and hands it to the pool.
 */
package com.kg.v1.view.xrecycler_view.core;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.timeline.ItemView;
import app.timeline.ItemViewPool;
import app.timeline.RangeCallback;
import app.timeline.RangeDragHelper;

import util.ScreenUtils;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.UIUtils;

/**
 * Implements RangeCallback so the drag helper built in the constructor can report scroll changes,
 * ask canScroll, and signal drag start, progress and end.
 */
public class XRecyclerView extends View implements RangeCallback {
    /**
     * Pixels per dp, set in the constructor and used to turn the 37 dp and 80 dp paddings into
     * pixels.
     */
    public int dp;
    /**
     * Raw map from Integer view id to the View found for it, created on first use by
     * findCachedViewById.
     */
    public HashMap mViewCache;

    public int   Start_Padding;
    public int   End_Padding;
    /**
     * Left offset actually used by layout, scroll-window and width arithmetic.
     */
    public int mPaddingLeft;
    public int mPaddingRight;
    public Adapter mAdapter;

    public OnStateChangeInterface onStateChangeInterface;

    public ItemViewPool mRecycler = new ItemViewPool();

    /**
     * -1 means not yet known; getVisibleWidth then fills it with the screen width.
     */
    public int mVisibleWidth;
    /**
     * Inclusive window of indices bound by the last rebuild, with mEndPos below; both start at 0.
     */
    public int mStartPos;
    public int mEndPos;

    public RangeDragHelper mRangeHelper;
    /**
     * Horizontal scroll in content pixels, padding included, as last reported by onRangeChanged.
     */
    public int mCurrentScrollX;

    /**
     * When true, touches after ACTION_DOWN go to the drag helper instead of the items, and
     * canScroll reports true.
     */
    public boolean mIsDragMode;

    public boolean mIsTouching;

    public boolean mEnableAutoExpandWidth;

    public long mOriginVideoDuration;

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        dp = UIUtils.dp2px(context, 1);

        mVisibleWidth   = -1;
        mRangeHelper    = new RangeDragHelper(this);
        Start_Padding   = dp * 37;
        End_Padding     = dp * 80;
        // Copied once here, so a later setStart_Padding call does not move the items.
        mPaddingLeft    = getStart_Padding();
        mPaddingRight   = End_Padding;
        mEnableAutoExpandWidth = true;
    }



    public void setData(List<Adapter.Model> list) {
        // With no adapter the list is dropped and only a layout request is made.
        if (mAdapter != null) mAdapter.setData(list);
        if (mAdapter != null) mAdapter.notifyDataSets();
        requestLayout();
    }

    @Override
    public void setVideoDuration(long t) {
        mOriginVideoDuration = t;
    }

    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        // The back link lets the adapter's notifyDataSets reach updateDataView on this view.
        if (mAdapter != null) mAdapter.setRecyclerView(this);
        if (mRecycler != null) mRecycler.setAdapter(adapter);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRangeHelper.cancelVibrate();
    }

    @Override
    public void onDraw(Canvas canvas){
        super.onDraw(canvas);
        // Items are drawn first so that anything the drag helper draws lands on top of them.
        dispatchItemDraw(canvas);
        mRangeHelper.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Passing 0 as the left edge keeps item positions relative to this view rather than to the
        // parent.
        layoutItemView(0, top, right, bottom);
    }

    /**
     * The width is always forced to all item widths plus both paddings, whatever the parent
     * allows, so the view is as wide as its content. mCurrentScrollX comes from onRangeChanged.
     */
    @Override
    public void onMeasure(int widthMeasureSpec,int heightMeasureSpec){
        // With no adapter, measureTotalWidth returns 0 and the view measures to zero width.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(measureTotalWidth(),MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class result is not used; the return value is decided below.
        super.onTouchEvent(event);
        // && binds tighter than ||, so this reads as (non-null and UP) or (non-null and CANCEL).
        // mIsTouching is cleared without returning, so in drag mode the UP still reaches the
        // helper.
        if (event != null && event.getAction() == MotionEvent.ACTION_UP || event != null && event.getAction() == MotionEvent.ACTION_CANCEL){
            mIsTouching = false;
        }
        // DOWN is always consumed so Android keeps sending the rest of the gesture here. setLastX
        // gives the drag helper its start point, and the items also see the DOWN, but their answer
        // is not used.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN){
            mIsTouching = true;
            mRangeHelper.setLastX(event.getX());
            dispatchItemTouchEvent(event);
            return true;
        }
        if (mIsDragMode) {
            mRangeHelper.onTouchEvent(event);
            return true;
        }
        return dispatchItemTouchEvent(event);
    }

    private boolean dispatchItemTouchEvent(MotionEvent event) {
        if (mRecycler == null) return false;
        if (mRecycler.getRecycledViews() != null) {
            // Hits are collected before any item is called, then offered in pool order; the first
            // item that returns true ends the dispatch.
            List<ItemView> temp = new ArrayList<>();
            for(ItemView item: mRecycler.getRecycledViews()){
                if (item.getMRect()!=null){
                    boolean intercept = false;
                    if (event != null) intercept = item.getMRect().contains((int) event.getX(), (int) event.getY());
                    if (intercept)temp.add(item);
                }
            }
            for(ItemView item:temp) {
                if (item.onTouchEvent(event)) return true;
            }
        }
        return false;
    }

    private void dispatchItemDraw(Canvas canvas) {
        // The size is read once, so the pool's list must not change while items draw.
        int count = mRecycler.getRecycledViews().size();
        for(int i=0;i<count;i++){
            mRecycler.getRecycledViews().get(i).onDraw(canvas);
        }
    }

    public final int getVisibleWidth() {
        // Filled on the first call and not refreshed by this class after that.
        if (mVisibleWidth < 0) mVisibleWidth = ScreenUtils.getScreenWidth();
        return mVisibleWidth;
    }

    public boolean shouldInterceptDragging(float velocityX){
        return false;
    }

    private void layoutItemView(int l, int t, int r, int b) {
        if(mAdapter==null)return;
        int count = mRecycler.getRecycledViews().size();
        for(int i=0;i<count;i++){
            // With mPaddingLeft 37 and every item 100 px wide, the item at position 2 gets left =
            // 37 + 200 = 237 and right = 337. Each item is laid out from top 0 to the full height
            // b - t.
            int left = mPaddingLeft + l + calculationTargetPosition(mRecycler.getRecycledViews().get(i).getMPosition() - 1);
            int right = left + mAdapter.getItemWidth(mRecycler.getRecycledViews().get(i).getMPosition());
            mRecycler.getRecycledViews().get(i).onLayout(left, 0, right, b - t);
        }
        if (mEnableAutoExpandWidth){
            autoExpandWidth();
        }
        invalidate();
    }

    // 返回 [0...i] 项的总宽度
    private int calculationTargetPosition(int i) {
        // With i < 0, as for position 0 asking about i = -1, the sum is empty, so the first item
        // starts right at the padding.
        if (i < 0) return 0;
        int offset = 0;
        for(int index = 0;index<=i;index++){
            offset += mAdapter.getItemWidth(index);
        }
        return offset;
    }
    /**
     * Runs only after a real measure (width >= 1). With total 1200 and measured width 1000,
     * mPaddingRight is reset to End_Padding, and requestLayout is called from inside layout.
     */
    private void autoExpandWidth(){
        int total = measureTotalWidth();
        int width =getMeasuredWidth();
        if (1 <= width && total> width) {
            mPaddingRight = End_Padding;
            requestLayout();
        }
    }
    private int calculationStartPosition() {
        // Offset tracks each item's right edge in content pixels. With padding 37, widths 100 and
        // scroll 250, the edges are 137, 237 and 337, so index 2 is returned. A scroll past every
        // item, or an empty adapter, gives 0.
        int offset = mPaddingLeft;
        for (int i=0;i<mAdapter.getCount();i++){
            offset += mAdapter.getItemWidth(i);
            if (offset >= mCurrentScrollX) return i;
        }
        return 0;
    }

    private int calculationEndPosition(int startPos) {
        int offset = 0;
        // Sums widths from startPos until they cover the visible width, then takes one more index.
        // With width 1080, items 100 px wide and start 2, eleven items reach 1100 at i = 12, so
        // lastPos is 13. The clamp keeps the result within the adapter. An empty adapter gives -1.
        int lastPos = mAdapter.getCount();
        for (int i=startPos;i<mAdapter.getCount();i++){
            offset += mAdapter.getItemWidth(i);
            if (offset >= getVisibleWidth()) {
                lastPos = i + 1;
                break;
            }
        }
        if (lastPos > mAdapter.getCount() - 1) lastPos = mAdapter.getCount() - 1;
        return lastPos;
    }

    /**
     * Content width without padding, next to measureTotalWidth, which adds mPaddingLeft and
     * mPaddingRight. Both return 0 without an adapter.
     */
    public final int measureRecyclerWidth(){
        if (mAdapter==null)return 0;
        int intLength = 0;
        for(int i=0;i<mAdapter.getCount();i++){
            intLength+= mAdapter.getItemWidth(i);
        }
        return intLength;
    }

    public final int measureTotalWidth(){
        if (mAdapter==null)return 0;
        int intLength = mPaddingLeft + mPaddingRight;
        for(int i=0;i<mAdapter.getCount();i++){
            intLength+= mAdapter.getItemWidth(i);
        }
        return intLength;
    }

    /**
     * 初始化/更新 当前显示 ItemView
     * @param forceUpdate 强制刷新
     */
    public final void updateDataView(boolean forceUpdate) {
        if(mAdapter==null) return;
        int startPos = calculationStartPosition();
        int endPos = calculationEndPosition(startPos);
        // 数据不需要更新时，只重新layout
        if (mStartPos != startPos || mEndPos != endPos || forceUpdate) {
            // Stale views are moved out before new ones are obtained, and mStartPos and mEndPos
            // are updated only afterwards, so createAndBindItemView still sees the previous
            // window.
            recycleViewIfNotInUse(startPos, endPos);
            createAndBindItemView(startPos, endPos, forceUpdate);
            mStartPos = startPos;
            mEndPos = endPos;
            if (DebugLog.isDebug()) DebugLog.d("XRecyclerView","mStartPos:"+mStartPos+" mEndPos:"+mEndPos);
            // The debug lines report the getRecycledViews list as used and the getActiveViews list
            // as recycled.
            layoutItemView(0,getTop(), mCurrentScrollX+getVisibleWidth(),getBottom());
            if (DebugLog.isDebug()) DebugLog.d("XRecyclerView","used:"+mRecycler.getRecycledViews().size()+" recycled:"+mRecycler.getActiveViews().size());
        } else {
            layoutItemView(0,getTop(), mCurrentScrollX+getVisibleWidth(),getBottom());
            if (DebugLog.isDebug()) DebugLog.d("XRecyclerView","used:"+mRecycler.getRecycledViews().size()+" recycled:"+mRecycler.getActiveViews().size());
        }
    }

    /**
     * 重新加载布局
     * @param start start
     * @param end end
     * @param force 强制绑定数据
     */
    private void createAndBindItemView(int start, int end, boolean force) {
        for(int i=start;i<=end;i++){
            ItemView itemView = null;
            // 从 recycler 中获取
            if(mRecycler != null) itemView = mRecycler.obtainView(i);
            if (itemView == null) itemView = mAdapter != null ? mAdapter.createItemView(i) : null;

            if(itemView!=null)itemView.setMRecyclerView(this);
            if(itemView!=null)itemView.setMPosition(i);

            mRecycler.recycleView(itemView);

            // 仅在不在上次显示范围内、为第一项或强制刷新时绑定数据
            if (mStartPos > i || mEndPos < i || i == 0 || force) {
                if (mAdapter!=null) mAdapter.bindViewData(itemView, i);
            }

            if (i == end) break;
        }
    }

    /**
     * recycle 规范 recycler ，推出不在 [start...end] 中的 ItemView
     * @param start start pos
     * @param end end pos
     */
    private void recycleViewIfNotInUse(int start, int end) {
        // Iterator.remove avoids a ConcurrentModificationException. When end < start, as with an
        // empty adapter, the outer loop runs once and every view is moved out.
        for(int i = start;i<=Math.max(start, end);i++){
            for(Iterator<ItemView> it=mRecycler.getRecycledViews().iterator();it.hasNext();){
                ItemView item = it.next();
                // Views whose position falls outside [start, end] leave the list drawn and touched
                // and go to the pool's active list. With a new window of [3, 13], the view at
                // position 2 is moved out.
                if (item.getMPosition() < start || item.getMPosition() > end) {
                    it.remove();
                    mRecycler.addActiveView(item);
                }
            }
            if (i == end) break;
        }
    }

    @Override
    public void onRangeChanged(int scrollX,int scrollY,int oldScrollX,int oldScrollY) {
        // Only the horizontal scroll is used; the Y values are ignored.
        mCurrentScrollX = scrollX;
        updateDataView(false);
    }

    @Override
    public boolean canScroll() {
        // The drag helper asks this before it scrolls, so leaving drag mode stops range scrolling.
        return mIsDragMode;
    }

    /**
     * 结束拖动
     */
    @Override
    public void onRangeEnd(){
        // This and the two drag callbacks below forward only when a listener is set. Without one,
        // dragging still scrolls the view.
        if (onStateChangeInterface!=null) onStateChangeInterface.onDraggingFinish();
    }

    /**
     * 滚动状态
     * @param dx  dx
     */
    @Override
    public void onRangeScroll(float dx) {
        if (onStateChangeInterface!=null)onStateChangeInterface.onDragging(dx);
    }

    /**
     * 开始拖动
     */
    @Override
    public void onRangeStart() {
        if (onStateChangeInterface!=null)onStateChangeInterface.onDraggingStart();
    }

    /**
     * Supplies the count, per-index widths and view types, creates and binds item views, and takes
     * new data through setData. Every width must stay stable between calls, because layout and the
     * scroll window recompute offsets from it each time.
     */
    public abstract static class Adapter {
        public XRecyclerView mRangeView;
        public OnDataChangedListener mOnDataChangedListener;

        /**
         * Immutable pair of a payload and its position, with value equality over both fields.
         */
        public static final class Model {
            public final Object obj;
            public final int pos;

            public Model(Object obj, int pos) {
                this.obj = obj;
                this.pos = pos;
            }


            public final Object getObj() {
                return this.obj;
            }

            public final int getPos() {
                return this.pos;
            }


            public final Object getObject() {
                return this.obj;
            }

            public final int getPosition() {
                return this.pos;
            }


            public final Model copy(Object obj, int pos) {
                return new Model(obj, pos);
            }

            // copy 的默认参数版本：mask 中对应位为 1 时使用原值
            public static Model copy(Model model, Object obj, int pos, int mask, Object unused) {
                if ((mask & 1) != 0) {
                    obj = model.obj;
                }

                if ((mask & 2) != 0) {
                    pos = model.pos;
                }

                return model.copy(obj, pos);
            }

            @Override
            public String toString() {
                return "Model(obj=" + this.obj + ", pos=" + this.pos + ")";
            }

            @Override
            public int hashCode() {
                Object value = this.obj;
                // A null obj hashes as 0, so Model(null, 4) hashes to 4. Equal models share obj
                // and pos, so their hashes match whenever obj's own hashCode agrees with its
                // equals.
                int result = (value != null ? value.hashCode() : 0) * 31;
                return result + this.pos;
            }

            @Override
            public boolean equals(Object other) {
                if (this != other) {
                    if (other instanceof Model) {
                        Model model = (Model)other;
                        if (Objects.equals(this.obj, model.obj) && this.pos == model.pos) {
                            return true;
                        }
                    }

                    return false;
                } else {
                    return true;
                }
            }
        }





        public final void notifyDataSets(){
            // A forced update rebinds every visible index. The layout request then remeasures,
            // because the total width may have changed. The listener is told last, after the
            // rebuild.
            if(mRangeView!=null)mRangeView.updateDataView(true);
            if(mRangeView!=null)mRangeView.requestLayout();
            if(mOnDataChangedListener!=null)mOnDataChangedListener.onDataChanged();
        }

        public abstract int getItemViewType(int pos);

        public abstract int getItemWidth(int pos);

        public abstract ItemView createItemView(int pos, int viewType);

        public abstract void bindViewData(ItemView view, int pos);

        public abstract int getCount();


        public final ItemView createItemView(int pos) {
            int itemViewType = getItemViewType(pos);
            ItemView view = createItemView(pos, itemViewType);
            // The view type is stored on the view, so the abstract createItemView must not return
            // null here.
            view.setMViewType(itemViewType);
            return view;
        }

        public final void setRecyclerView(XRecyclerView rangeView) {
            mRangeView = rangeView;
        }

        public final void setOnDataChangedListener(OnDataChangedListener mOnDataChangedListener) {
            this.mOnDataChangedListener = mOnDataChangedListener;
        }


        public interface OnDataChangedListener {
            void onDataChanged();
        }


        public abstract void setData(List<Model> list);
    }
    public interface OnStateChangeInterface {
        void onDraggingFinish();
        void onDragging(float dx);
        void onDraggingStart();
    }



    public void clearViewCache() {
        if (mViewCache != null) {
            mViewCache.clear();
        }
    }

    public View findCachedViewById(int id) {
        // The null result of a failed lookup is also stored, but get returns null for it, so that
        // id is looked up again next time.
        if (mViewCache==null) mViewCache = new HashMap();
        View view = (View) this.mViewCache.get(Integer.valueOf(id));
        if (view == null) {
            // This is a plain View, not a ViewGroup, so findViewById can only return this view
            // itself or null.
            view = this.findViewById(id);
            this.mViewCache.put(id, view);
        }

        return view;
    }

    public final int getDp() {
        return dp;
    }

    public final void setDp(int value) {
        dp = value;
    }


    public final int getEnd_Padding() {
        return End_Padding;
    }

    public final void setEnd_Padding(int end_Padding) {
        End_Padding = end_Padding;
    }

    public int getStart_Padding() {
        return Start_Padding;
    }

    /**
     * Only the stored value changes; layout keeps using mPaddingLeft.
     */
    public void setStart_Padding(int start_Padding) {
        Start_Padding = start_Padding;
    }

    public final Adapter getMAdapter() {
        return mAdapter;
    }

    public final void setMAdapter(Adapter mAdapter) {
        // Unlike setAdapter, this sets neither the adapter's back link nor the pool's adapter, so
        // notifyDataSets will not rebuild this view.
        this.mAdapter = mAdapter;
    }


    // 返回在 x 处、垂直居中位置命中的第一个 ItemView
    public final ItemView getItemView(int x) {
        // x is in view pixels and the test point sits at half the view height. Views are checked
        // in pool order, so when rects overlap the earliest one wins. Null comes back when nothing
        // is hit or the pool has no list.
        List<ItemView> temp = null;
        if (mRecycler != null && mRecycler.getRecycledViews() != null) {
            temp = new ArrayList<>();
            for (ItemView item : mRecycler.getRecycledViews()) {
                if (item.getMRect() != null && item.getMRect().contains(x, getHeight() / 2)) temp.add(item);
            }
        }
        if (temp == null || temp.isEmpty()) return null;
        return temp.get(0);
    }


    public final boolean getMIsTouching() {
        return mIsTouching;
    }

    public final void setMIsTouching(boolean value) {
        mIsTouching = value;
    }

    public final long getMOriginVideoDuration() {
        return mOriginVideoDuration;
    }

    public final void setMOriginVideoDuration(long value) {
        mOriginVideoDuration = value;
    }

    public final boolean getMIsDragMode() {
        return mIsDragMode;
    }

    public final void setMIsDragMode(boolean value) {
        mIsDragMode = value;
    }

    public final int getMCurrentScrollX() {
        return mCurrentScrollX;
    }

    public final void setMCurrentScrollX(int value) {
        mCurrentScrollX = value;
    }

    public final int getMPaddingLeft() {
        return mPaddingLeft;
    }

    public final void setMPaddingLeft(int value) {
        // Neither padding setter requests layout; the new value applies at the next measure and
        // layout.
        mPaddingLeft = value;
    }

    public final int getMPaddingRight() {
        return mPaddingRight;
    }

    public final void setMPaddingRight(int value) {
        mPaddingRight = value;
    }

    public final boolean getMEnableAutoExpandWidth() {
        return mEnableAutoExpandWidth;
    }

    public final void setMEnableAutoExpandWidth(boolean value) {
        mEnableAutoExpandWidth = value;
    }

    public final OnStateChangeInterface getOnStateChangeInterface() {
        return onStateChangeInterface;
    }

    public final void setOnStateChangeInterface(OnStateChangeInterface value) {
        onStateChangeInterface = value;
    }

    public final ItemViewPool getMRecycler() {
        return mRecycler;
    }

    public final void setMRecycler(ItemViewPool value) {
        // setAdapter is what hands the adapter to the pool, so a pool set after it has not
        // received the adapter from this view.
        mRecycler = value;
    }
}
