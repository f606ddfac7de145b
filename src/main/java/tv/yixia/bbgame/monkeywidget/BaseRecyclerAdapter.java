/*
 * Provides a RecyclerView adapter backed by one in-memory list, with helpers to add, insert,
 * remove, replace and read items. Subclasses supply binding and view creation through the two
 * abstract methods, which receive the view type and the shared LayoutInflater. None of the list
 * helpers notify the RecyclerView, so callers must send the matching notify call after changing
 * the data.
 */
package tv.yixia.bbgame.monkeywidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<Model, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public Context mContext;

    public LayoutInflater mInflater;

    public List<Model> mDataList;


    /**
     * Null models are dropped silently, here and in the other single-item add and remove helpers.
     */
    public void addDataList(Model model) {
        if (model != null) {
            mDataList.add(model);
        }
    }

    public void clearAll() {
        mDataList.clear();
    }

    public List<Model> getDataList() {
        return mDataList;
    }

    /**
     * Out-of-range positions give null rather than throwing, so callers reading by position must
     * handle null.
     */
    public Model getItem(int index) {
        if (index >= 0 && index < mDataList.size()) {
            return mDataList.get(index);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    public boolean isEmpty() {
        return mDataList.isEmpty();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Looks up the view type for the position and passes it on to the subclass's binding
        // method.
        onBindViewHolder(holder, position, getItemViewType(position));
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateViewHolder(mInflater, parent, viewType);
    }


    public void removeItem(Model model) {
        if (model != null) {
            mDataList.remove(model);
        }
    }

    /**
     * A null list leaves the current items untouched instead of clearing them; an empty list does
     * clear them.
     */
    public void setDataList(List<Model> list) {
        if (list != null) {
            mDataList.clear();
            mDataList.addAll(list);
        }
    }


    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<>();
        this.mInflater = LayoutInflater.from(context);
    }


    /**
     * The position must be from 0 to the current size inclusive, or the list throws
     * IndexOutOfBoundsException.
     */
    public void addDataList(int position, Model model) {
        if (model != null) {
            mDataList.add(position, model);
        }
    }

    public abstract void onBindViewHolder(VH holder, int position, int viewType);

    public abstract VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType);


    public void removeItem(int position) {
        if (position >= 0 && position < mDataList.size()) {
            mDataList.remove(position);
        }
    }


    public void addDataList(List<Model> list) {
        if (list != null) {
            mDataList.addAll(list);
        }
    }


    public void addDataList(int position, List<Model> list) {
        if (list != null) {
            mDataList.addAll(position, list);
        }
    }
}
