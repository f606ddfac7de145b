package base;

import android.content.Context;

import com.alibaba.android.vlayout.DelegateAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A vlayout DelegateAdapter part over a list of items: subclasses give their LayoutHelper, make their
 * holders from the inflater and bind item by position with its view type.
 */
public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends DelegateAdapter.Adapter<VH> {

    public final Context context;
    public final List<T> dataList = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public abstract VH onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup root, int viewType);

    public abstract void onBindViewHolder(VH holder, int position, int type);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /** dp in pixels on this screen. */
    public int dpToPx(int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /** Replaces the items (none for null) and refreshes the list. */
    public void setDataList(List<T> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        dataList.clear();
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return dataList.isEmpty();
    }
}
