/*
 * Displays ShareItem entries in a RecyclerView and reports taps. The adapter acts as the touch
 * listener for every item, so the most recent touch on any item sets the shared timing and
 * position fields. Each item's click handler then passes those fields to OnItemClickListener.
 * Touches that land within 200 ms of the last accepted one are swallowed.
 */
package app.share;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbuser.R;

public class ShareItemAdapter extends RecyclerView.Adapter<ShareItemAdapter.ShareItemViewHolder> implements View.OnTouchListener {
    public int selectedIndex;
    public List<ShareItem> items;
    public Context context;
    public OnItemClickListener listener;
    /**
     * touchDownTime is set on every ACTION_DOWN, including rejected ones. lastTouchTime is set
     * only when a down is accepted.
     */
    public long touchDownTime;
    public long lastTouchTime;
    public int touchDuration = 0;
    public int touchRawX;
    public int touchRawY;
    public int itemTopMargin;
    public int itemSideMargin;

    public ShareItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        itemTopMargin = (int) context.getResources().getDimension(R.dimen.bb_share_item_top_margin);
        itemSideMargin = (int) context.getResources().getDimension(R.dimen.margin_20);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the entries into the adapter's own list without notifying observers, so the caller
     * must trigger any redraw.
     */
    public void setItems(List<ShareItem> items, int selectedIndex) {
        this.selectedIndex = selectedIndex;
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public ShareItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent ignores the layout root's XML layout params, so the
        // RecyclerView supplies defaults.
        View v = LayoutInflater.from(context).inflate(R.layout.kg_v1_common_share_item, null);
        SkinManager.getInstance().applySkin(v, true);
        return new ShareItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ShareItemViewHolder holder, int position) {
        final ShareItem item = items.get(position);
        holder.image.setImageResource(item.iconRes);
        holder.titleView.setText(item.title);
        // Only the last item gets right padding, so items are spaced by one side margin and the
        // row ends with a margin too.
        if (position == items.size() - 1) {
            holder.container.setPadding(itemSideMargin, itemTopMargin, itemSideMargin, itemTopMargin);
        } else {
            holder.container.setPadding(itemSideMargin, itemTopMargin, 0, itemTopMargin);
        }

        holder.container.setOnTouchListener(this);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Sends the values recorded by onTouch for the gesture that led to this click.
                    listener.onItemClick(item, touchDuration, touchRawX, touchRawY);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                long curTime = System.currentTimeMillis();
                touchDownTime = curTime;
                // If the clock went backwards, the mark is reset and the touch is accepted instead
                // of being rejected.
                if (curTime - lastTouchTime < 0) {
                    lastTouchTime = curTime;
                } else if (curTime - lastTouchTime < 200) {
                    return true;
                }
                lastTouchTime = touchDownTime;
                touchRawX = (int) event.getRawX();
                touchRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Measured from the latest ACTION_DOWN, which may be a rejected one.
                touchDuration = (int) (System.currentTimeMillis() - touchDownTime);
                break;
            default:
                break;
        }
        // Returning false lets the view handle the event normally, so the click handler still
        // fires.
        return false;
    }

    public class ShareItemViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout container;
        public ImageView image;
        public TextView titleView;

        public ShareItemViewHolder(View itemView) {
            super(itemView);
            this.container = (LinearLayout) itemView.findViewById(R.id.item_container);
            this.image = (ImageView) itemView.findViewById(R.id.share_img);
            this.titleView = (TextView) itemView.findViewById(R.id.share_title);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(ShareItem item, int touchDuration, int touchRawX, int touchRawY);
    }
}
