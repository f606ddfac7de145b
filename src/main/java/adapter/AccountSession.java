package adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.GridLayoutHelper;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bb.readerkit.R;
import tv.yixia.bb.readerkit.mvp.bean.CategoryBean;

/**
 * One section of choosable categories, three to a row. A tap selects a category while more may be
 * selected (setSelectable) and unselects one while enough remain (setCanDeselect); each change flips
 * the category's isSelected and goes to the listener with the category's position in the whole
 * list (its modelPos).
 */
public class AccountSession extends DelegateAdapter.Adapter<AccountSession.ViewHolder> {

    public static final int COLUMNS = 3;

    public interface OnSelectionChangeListener {
        void onSelectionChanged(boolean selected, int position);
    }

    public final Context context;
    public final List<CategoryBean> dataList = new ArrayList<>();
    public OnSelectionChangeListener listener;
    public boolean selectable = true;
    public boolean canDeselect = true;

    public AccountSession(Context context) {
        this.context = context;
    }

    public void setListener(OnSelectionChangeListener listener) {
        this.listener = listener;
    }

    public void setDataList(List<CategoryBean> list) {
        dataList.clear();
        if (list != null) {
            dataList.addAll(list);
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setCanDeselect(boolean canDeselect) {
        this.canDeselect = canDeselect;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new GridLayoutHelper(COLUMNS);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.reader_item_text, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CategoryBean bean = dataList.get(position);
        holder.textView.setText(bean.getName());
        holder.textView.setSelected(bean.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean select = !bean.isSelected();
                if (select ? !selectable : !canDeselect) {
                    return;
                }
                bean.setSelected(select);
                holder.textView.setSelected(select);
                if (listener != null) {
                    listener.onSelectionChanged(select, bean.getModelPos());
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.reader_text);
        }
    }
}
