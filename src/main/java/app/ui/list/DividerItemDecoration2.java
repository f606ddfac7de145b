/*
 * Draws solid dividers between RecyclerView items in a vertical or horizontal linear list.
 * Construction validates the orientation, sizes the divider and sets up the paint. getItemOffsets
 * reserves dividerSize after each item, and the draw callbacks paint a rectangle into that gap for
 * each attached child: horizontal bars below items in vertical lists, vertical bars to the right
 * of items in horizontal lists.
 */
package app.ui.list;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * 为回收视图添加分割线(支持横向和纵向两个命令，默认纵向)
 */
public class DividerItemDecoration2 extends RecyclerView.ItemDecoration {
   public Paint paint;

   public int orientation = LinearLayoutManager.VERTICAL;
   public int dividerSize = 1;

   public DividerItemDecoration2(Context context, int orientation, int unit, int pixels) {
      // The two-argument constructor runs first, so the paint exists before setDividerColor, and
      // its 1dp size is then replaced by one unit of the given kind, e.g. COMPLEX_UNIT_DIP at
      // density 2.0 gives 2 pixels.
      this(context, orientation);

      setDividerColor(pixels);

      dividerSize = (int) TypedValue.applyDimension(unit, 1.0F, context.getResources()
            .getDisplayMetrics());
   }

   public static DividerItemDecoration2 createWithSize(Context context, int orientation, int unit, int pixels) {
      return new DividerItemDecoration2(context, orientation, unit, pixels);
   }

   public void setDividerColor(int pixels) {
      paint.setColor(pixels);
      paint.setStyle(Paint.Style.FILL);
   }

   /**
    * The field's initial 1 is passed to applyDimension as the unit argument, and 1 equals
    * TypedValue.COMPLEX_UNIT_DIP, so changing that initial value changes the unit rather than the
    * size; the int cast truncates, e.g. density 1.5 gives 1 pixel.
    */
   public DividerItemDecoration2(Context context, int orientation) {
      this.orientation = orientation;

      if (orientation != LinearLayoutManager.VERTICAL
          && orientation != LinearLayoutManager.HORIZONTAL) {
         throw new IllegalArgumentException("请传入正确的参数");
      }
      // 计算出1dp对应的像素长度
      dividerSize = (int) TypedValue.applyDimension(dividerSize, 1, context.getResources()
            .getDisplayMetrics());

      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(Color.BLUE);
      paint.setStyle(Paint.Style.FILL);
   }

   public static DividerItemDecoration2 create(Context context, int orientation) {
      return new DividerItemDecoration2(context, orientation);
   }

   /**
    * The same dividers are drawn in onDraw, beneath the children, and again in onDrawOver, above
    * them.
    */
   @Override
   public void onDraw(Canvas c, RecyclerView parent) {
      super.onDraw(c, parent);

      if (orientation == LinearLayoutManager.VERTICAL) {
         drawHorizontalDividers(c, parent);
      } else {
         drawVerticalDividers(c, parent);
      }
   }

   @Override
   public void onDrawOver(Canvas c, RecyclerView parent) {
      super.onDrawOver(c, parent);

      if (orientation == LinearLayoutManager.VERTICAL) {
         drawHorizontalDividers(c, parent);
      } else {
         drawVerticalDividers(c, parent);
      }
   }

   /**
    * draw vertical view divider
    */
   private void drawVerticalDividers(Canvas canvas, RecyclerView parent) {
      int top = parent.getPaddingTop();
      int bottom = parent.getMeasuredHeight() - parent.getPaddingBottom();

      // 绘制每一个条目的分割线
      int childCount = parent.getChildCount();
      for (int index = 0; index < childCount; index++) {
         View child = parent.getChildAt(index);
         ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
         // Each bar starts past the child's right margin, e.g. right 200, margin 4 and size 2 fill
         // x 204 to 206, spanning the parent's height inside its padding.
         final int left = child.getRight() + params.rightMargin;
         final int right = left + dividerSize;
         canvas.drawRect(left, top, right, bottom, paint);
      }
   }

   /**
    * draw horizontal view divider
    */
   private void drawHorizontalDividers(Canvas canvas, RecyclerView parent) {
      int left = parent.getPaddingLeft();
      int right = parent.getMeasuredWidth() - parent.getPaddingRight();

      // 绘制每一个条目的分割线
      int childCount = parent.getChildCount();
      for (int index = 0; index < childCount; index++) {
         View child = parent.getChildAt(index);
         ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
         // Mirrors the vertical case on the y axis: bottom 120 plus margin 0 with size 3 fills y
         // 120 to 123 across the padded width.
         int top = child.getBottom() + params.bottomMargin;
         int bottom = top + dividerSize;
         canvas.drawRect(left, top, right, bottom, paint);
      }
   }

   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      // Every item, the last one included, gets the gap below it or to its right, which is where
      // the draw methods paint.
      if (orientation == LinearLayoutManager.VERTICAL) {
         outRect.set(0, 0, 0, dividerSize);
      } else {
         outRect.set(0, 0, dividerSize, 0);
      }
   }
}
