package xs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import base.BaseListAdapter;

/**
 * A list adapter whose holders bind their views once, on their first bind (BaseListFragment
 * .bindViews), before the item is bound.
 */
public abstract class CacheListener<T, VH extends CacheListener.BaseListFragment> extends BaseListAdapter<T, VH> {

    /**
     * A holder that binds its views lazily: bindViews answers true when they were bound already,
     * and a subclass binds its fields when it answers false.
     */
    public static class BaseListFragment extends RecyclerView.ViewHolder {

        public boolean viewsBound;

        public BaseListFragment(View itemView) {
            super(itemView);
        }

        public boolean bindViews() {
            boolean bound = viewsBound;
            viewsBound = true;
            return bound;
        }
    }

    public CacheListener(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindViews();
        super.onBindViewHolder(holder, position);
    }
}
