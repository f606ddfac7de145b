/*
 * Lists payment methods with a single selection; each item is a pay type key such as "alipay" or
 * "coins". A row shows the label from PAY_TYPE_NAMES, an icon for each known key, and a check mark
 * on selectedPosition. It also shows a discount badge when setDiscounts has supplied a
 * DiscountData with the same pay type. A click on an unselected row moves the selection, rebinds
 * all rows and passes the key to the PayView listener's onPayTypeSelected.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.PayType;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;
import java.util.Map;

import cache.PayView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.DiscountData;

import base.BaseListAdapter;

public class PayTypeAdapter extends BaseListAdapter<String, PayTypeAdapter.ViewHolder> implements PayType {

    /**
     * The map is static, so all instances share one map. Each constructor puts the same four keys
     * again, which overwrites the entries and leaves four.
     */
    public static final Map<String, String> PAY_TYPE_NAMES = new ArrayMap<>();

    public PayView listener;

    public PayTypeAdapter(Context context, PayView listener) {
        super(context);
        this.listener = listener;
        PAY_TYPE_NAMES.put("alipay", "支付宝");
        PAY_TYPE_NAMES.put("wechat", "微信");
        PAY_TYPE_NAMES.put("coins", "金币");
        PAY_TYPE_NAMES.put("money", "零钱");
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.adapter_recharge_payment_item_view, root,
                false));
    }

    /**
     * Only stored; badges change on the next rebind.
     */
    public List<DiscountData> discounts;

    public void setDiscounts(List<DiscountData> discounts) {
        this.discounts = discounts;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int offset) {
        final String payType = getItem(position);

        holder.itemView.setTag(position);
        // Selection, check mark and badge are set on every bind because holders are recycled.
        holder.itemView.setSelected(position == selectedPosition);
        holder.mCheckedMarkImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View
                .GONE);
        holder.mDiscountImageView.setVisibility(hasDiscount(payType) ? View.VISIBLE : View
                .GONE);

        // A key missing from PAY_TYPE_NAMES gets null, which the TextView shows as empty text.
        holder.mPayTypeTextView.setText(PAY_TYPE_NAMES.get(payType));

        holder.itemView.setOnClickListener(itemClickListener);

        if (TextUtils.equals(payType, "alipay")) {
            holder.mPayTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_alipay,
                    0, 0, 0);
        } else if (TextUtils.equals(payType, "wechat")) {
            holder.mPayTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_wechat, 0, 0, 0);
        } else if (TextUtils.equals(payType, "coins")) {
            holder.mPayTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_coins, 0, 0, 0);
        } else if (TextUtils.equals(payType, "money")) {
            holder.mPayTypeTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_pay_money, 0, 0, 0);
        }
    }

    /**
     * Scans discounts in order, comparing pay types with TextUtils.equals; a null or empty list
     * means no badge. With discounts for "wechat" only, "wechat" returns true and "alipay" false.
     */
    private boolean hasDiscount(String type) {
        if (discounts == null || discounts.isEmpty()) {
            return false;
        }
        for (DiscountData item : discounts) {
            if (TextUtils.equals(type, item.getPay_type())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts at 0, so the first pay type is selected until a click.
     */
    public int selectedPosition = 0;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(v.getTag().toString());
            // A click on the current row is ignored. Otherwise notifyDataSetChanged rebinds all
            // rows so only the new one shows the check mark.
            if (tag != selectedPosition) {
                selectedPosition = tag;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onPayTypeSelected(getItem(tag));
                }
            }
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_pay_type_textView)
        public TextView mPayTypeTextView;
        @BindView(R.id.id_checked_mark_imageView)
        public ImageView mCheckedMarkImageView;
        @BindView(R.id.id_discount_imageView)
        public ImageView mDiscountImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
