/*
 * Turns single taps and long presses on RecyclerView rows into onItemClick and onItemLongPress
 * calls for the holder under the finger. Every touch event is fed to a GestureDetectorCompat but
 * never intercepted, so the list and its children still scroll and handle their own clicks.
 * Subclasses supply the two callbacks.
 */
package photo;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {
    public RecyclerView recyclerView;
    public GestureDetectorCompat gestureDetector;

    public RecyclerTouchListener(RecyclerView rv) {
        this.recyclerView = rv;
        // The detector's callbacks run on the inner TouchGestureListener, which resolves the
        // touched row through the stored recyclerView.
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TouchGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
        // Returning false lets events keep flowing to the children, while the detector still sees
        // the whole gesture.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    public abstract void onItemClick(RecyclerView.ViewHolder holder);

    public abstract void onItemLongPress(RecyclerView.ViewHolder holder);

    public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // A touch in a gap between rows finds no child, so no callback fires.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                onItemClick(holder);
            }
            // Returning true tells the detector the tap was handled; it does not consume the
            // RecyclerView event.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(childView);
                onItemLongPress(holder);
            }
        }
    }
}
