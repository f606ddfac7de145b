/*
 * Lists coin recharge packages as rows with a single selection. Each row shows the coin count and
 * a price. When a DiscountData is set, the row also shows the discount rate, the discounted price
 * for the discount's pay type, and the normal price struck through. setDiscount and setUseCoins
 * only store their values, so rows show them after the next rebind. A click on an unselected row
 * moves selectedPosition, rebinds all rows and reports the chosen CoinData to the PayView
 * listener.
 */
package tv.yixia.bbgame.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.api.PayType;

import butterknife.BindView;
import butterknife.ButterKnife;

import cache.PayView;

import tv.yixia.bbgame.R;
import tv.yixia.bbgame.model.CoinData;
import tv.yixia.bbgame.model.DiscountData;

import base.BaseListAdapter;

public class PayBalanceAdapter extends BaseListAdapter<CoinData, PayBalanceAdapter.ViewHolder> implements PayType {

    public PayView listener;

    public PayBalanceAdapter(Context context, PayView listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(LayoutInflater layoutInflater, ViewGroup root, int viewType) {
        return new ViewHolder(layoutInflater.inflate(R.layout.adapter_recharge_balance_list_item_view, root,
                false));
    }

    public DiscountData discount;
    /**
     * Chooses whether the normal price text comes from getCoins() or getPrice().
     */
    public boolean useCoins;

    public void setDiscount(DiscountData discount) {
        this.discount = discount;
    }

    public void setUseCoins(boolean userCoins) {
        this.useCoins = userCoins;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, int offset) {
        final CoinData data = getItem(position);

        holder.itemView.setTag(position);
        // Selection state and the check mark are set on every bind because holders are recycled
        // across positions.
        holder.itemView.setSelected(position == selectedPosition);
        holder.mCheckedMarkImageView.setVisibility(position == selectedPosition ? View.VISIBLE : View
                .GONE);
        holder.itemView.setOnClickListener(itemClickListener);

        holder.mGameCoinTextView.setText(context.getString(R.string.string_payment_recharge_coin_count_text, data.getCount()));

        if (discount != null) {
            // getDiscounts() is read in tenths: a value of 85 gives a rate of 8.5, shown as
            // "8.5折".
            float rate = discount.getDiscounts() / 10f;
            holder.mDiscountCountTextView.setText(rate + "折");
            holder.mDiscountCountTextView.setVisibility(View.VISIBLE);
            bindDiscountPrice(holder.mDiscountPriceTextView, data);
            holder.mGamePriceTextView.setText(String.format("(%s)", useCoins ? data.getCoins() :
                    data.getPrice()));
            // setFlags replaces all paint flags, so anti-aliasing is passed along with
            // strike-through.
            holder.mGamePriceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        } else {
            // Hiding both discount views undoes what an earlier discounted bind left on a recycled
            // holder.
            holder.mDiscountCountTextView.setVisibility(View.GONE);
            holder.mDiscountPriceTextView.setVisibility(View.GONE);
            holder.mGamePriceTextView.setText(useCoins ? data.getCoins() : data.getPrice());
            // Resetting the flags to anti-alias only removes the strike-through.
            holder.mGamePriceTextView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }

    /**
     * Picks the discounted price field that matches the discount's pay type; it is called only
     * when discount is non-null. For a pay type other than the four cases, dstPrice stays null and
     * the view shows empty text.
     */
    private void bindDiscountPrice(TextView textView, CoinData data) {
        String dstPrice = null;
        switch (discount.getPay_type()) {
            case "coins":
                dstPrice = data.getCoins_discounts_price();
                break;
            case "money":
                dstPrice = data.getMoney_discounts_price();
                break;
            case "wechat":
                dstPrice = data.getWechat_discounts_price();
                break;
            case "alipay":
                dstPrice = data.getAlipay_discounts_price();
                break;
        }
        textView.setText(dstPrice);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts at 0, so the first package is selected before any click.
     */
    public int selectedPosition = 0;

    public View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int tag = Integer.parseInt(v.getTag().toString());
            // Clicking the already selected row does nothing. Otherwise notifyDataSetChanged
            // rebinds every row so the old check mark is hidden.
            if (tag != selectedPosition) {
                selectedPosition = tag;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.selectCoin(getItem(tag));
                }
            }
        }
    };

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.id_game_coin_textView)
        public TextView mGameCoinTextView;
        @BindView(R.id.id_game_discount_textView)
        public TextView mDiscountPriceTextView;
        @BindView(R.id.id_game_price_textView)
        public TextView mGamePriceTextView;
        @BindView(R.id.id_checked_mark_imageView)
        public ImageView mCheckedMarkImageView;
        @BindView(R.id.id_discount_textView)
        public TextView mDiscountCountTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
