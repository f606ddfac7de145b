/*
 * Sets the spacing around each item of a RecyclerView of category cards. Header, footer and
 * loading rows get none, CategoryVideoCardView grid cells share horizontalGap across three columns
 * with verticalGap below, and any other card gets only edgeGap below.
 */
package app.category.list;

import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.card.CategoryVideoCardView;
import adapter.InnerAdapter;

import com.kg.v1.card.CardDataItemForMain;

public class CardSpacingDecoration extends RecyclerView.ItemDecoration {
    public int horizontalGap;//左右边距间隔
    public int verticalGap;//上下边距间隔
    public int edgeGap;//其他卡片的底部间隔
    public Paint dividerPaint;

    public CardSpacingDecoration(int horizontalGap, int verticalGap, int dividerColor, int edgeGap) {
        this.horizontalGap = horizontalGap;
        this.verticalGap = verticalGap;
        this.edgeGap = edgeGap;
        dividerPaint = new Paint();
        dividerPaint.setColor(dividerColor);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);
        int currentPosition = parent.getChildAdapterPosition(view);       // 当前view的position
        int itemCount = parent.getAdapter().getItemCount();
        // Assumes the RecyclerView's adapter is an InnerAdapter; any other adapter fails this
        // cast.
        InnerAdapter adapter = (InnerAdapter) parent.getAdapter();
        if (adapter.isHeader(currentPosition) || adapter.isFooter(currentPosition) || adapter.isLoading(currentPosition)) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        if (view instanceof CategoryVideoCardView) {
            CardDataItemForMain cardDataItemForMain = ((CategoryVideoCardView) view).getCardDataItem();
            // The column comes from gridIndex, not the adapter position, because grid cells follow
            // rows of other types. For example, gridIndex 4 gives 4 % 3 = 1, the middle column:
            // left gap horizontalGap / 3, right gap horizontalGap - 2 * horizontalGap / 3, bottom gap verticalGap.
            int position = cardDataItemForMain.gridIndex;
            if (position % 3 == 0) {//如果在左边
                // These insets keep all three columns the same width. With horizontalGap 30, the
                // left cell gets 0 + 20, the middle 10 + 10 and the right 20 + 0, so every cell
                // loses 20 and both gaps between cells are 30. Integer division can leave them a
                // pixel apart: horizontalGap 10 gives 7, 7 and 6.
                outRect.set(0, 0, horizontalGap - horizontalGap / 3, verticalGap);
            } else if (position % 3 == 1) {//如果在中间
                outRect.set(horizontalGap / 3, 0, horizontalGap - 2 * horizontalGap / 3, verticalGap);
            } else {//在右边
                outRect.set(2 * horizontalGap / 3, 0, 0, verticalGap);
            }

        } else {
            //非宫格卡片只留底部间隔
            outRect.set(0, 0, 0, edgeGap);
        }

    }

}
