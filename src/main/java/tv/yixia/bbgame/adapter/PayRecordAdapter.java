/*
 * Shows a read-only list of PayRecord entries, one row per record with pay time, body, category
 * and amount. Rows have no click handling. onCreateViewHolder inflates a row whose ViewHolder
 * binds its four text views, and onBindViewHolder copies the record's strings into them.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.PayRecord;

import base.BaseListAdapter;

public class PayRecordAdapter extends BaseListAdapter<PayRecord, PayRecordAdapter.ViewHolder> {

    public PayRecordAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int offset) {
        // All four fields are overwritten on each bind, so a recycled row keeps nothing from its
        // previous record.
        PayRecord data = getItem(position);
        holder.mPayTimeTextView.setText(data.getPay_time());
        holder.mBodyTextView.setText(data.getBody());
        holder.mCategoryTextView.setText(data.getCategory());
        holder.mAmountTextView.setText(data.getAmount());
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        // attachToRoot is false; RecyclerView attaches the row itself.
        return new ViewHolder(layoutInflater.inflate(R.layout.adapter_pay_record_list_item_view, root,
                false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_amount_textView)
        public TextView mAmountTextView;
        @BindView(R.id.id_body_textView)
        public TextView mBodyTextView;
        @BindView(R.id.id_category_textView)
        public TextView mCategoryTextView;
        @BindView(R.id.id_pay_time_textView)
        public TextView mPayTimeTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
