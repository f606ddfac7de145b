/*
 * Shows one topic entry in a card list. The base card view gets its layout id from getLayoutId,
 * bindContentView caches the child views in a ViewHolder, and bindData fills the title, a
 * shortened count and a cover image from the card's payload. Tapping anywhere on the item posts a
 * TopicItemHolder wrapping the bound entry to the default EventBus, so the selection is handled by
 * whichever subscriber listens for that event. bindContentView must run before bindData, because
 * bindData reads holder.
 */
package com.kg.v1.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image.ImageLoader;
import app.topic2.TopicItemHolder;

import com.kg.v1.adapter.AbsCardItemView;
import card.CardData;
import com.yixia.plugin.tools.api.topic.TopicListResult;
import com.yixia.publish.R;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.EventBus;

public class TopicItemViewImpl extends AbsCardItemView implements View.OnClickListener {

    /**
     * Created in bindContentView and reused for every later bindData call on this view.
     */
    public ViewHolder holder;
    /**
     * The entry from the last bindData call, which onClick wraps and posts.
     */
    public TopicListResult.ResultBean.ListBean item;

    public TopicItemViewImpl(Context context) {
        super(context);
    }

    public TopicItemViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicItemViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_topic;
    }

    @Override
    public void bindContentView(View contentView) {
        holder = new ViewHolder(contentView);
    }

    @Override
    public void bindData(CardData cardData) {

        // The payload must be a ListBean; any other type makes this cast throw ClassCastException.
        item = (TopicListResult.ResultBean.ListBean) cardData.getData();
        holder.title.setText(item.getTitle());

        // The listener sits on the whole item, not a child view, so a tap anywhere posts the entry
        // bound last.
        setOnClickListener(this);

        holder.desc.setText(formatCount(item.getNumber()));

        // Without a picture list the hashtag icon is set directly; with one, the same icon is
        // passed to the loader along with the small cover.
        if(item.getPictureList() != null){
            ImageLoader.loadImageSized(getContext(), item.getPictureList().getSmallCover(),holder.icon,R.mipmap.feed_hash_tag);
        }else{
            holder.icon.setImageResource(R.mipmap.feed_hash_tag);
        }


    }


    /**
     * 数量格式化
     */
    public static String formatCount(int number){
        // Zero and negative counts give "0"; 1 to 9999 are printed as they are, e.g. 9999 gives
        // "9999".
        if (number > 0) {
            if (number <= 9999) {
                return String.valueOf(number);
            } else if (number >= 10000 && number < 1000000) {
                // One optional decimal with a 万 suffix, e.g. 12345 / 10000 = 1.2345, which prints
                // as "1.2万".
                DecimalFormat decimalFormat = new DecimalFormat("0.#万");
                double result = (double) number / 10000;
                return decimalFormat.format(result);
            } else if (number >= 1000000 && number < 100000000) {
                // From one million the decimal is dropped, e.g. 1234567 / 10000 = 123.4567, which
                // prints as "123万".
                DecimalFormat decimalFormat = new DecimalFormat("#万");
                double result = (double) number / 10000;
                return decimalFormat.format(result);
            } else if (number >= 100000000) {
                // Counts of 100000000 and above switch to the 亿 unit, e.g. 150000000 gives 1.5,
                // which prints as "1.5亿".
                DecimalFormat decimalFormat = new DecimalFormat("0.#亿");
                double result = (double) number / 100000000;
                return decimalFormat.format(result);
            }
        } else {
            return "0";
        }
        return null;
    }



    @Override
    public void onClick(View v) {
        // The event carries the item field as it was at tap time.
        TopicItemHolder itemHolder = new TopicItemHolder(item);
        EventBus.getDefault().post(itemHolder);
    }

  /**
   * Looks up the icon, title and description views once, so binding does no repeated findViewById
   * calls.
   */
  public static class ViewHolder {

        public ImageView icon;
        public TextView title;
        public TextView desc;

        public ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.topicItemIcon);
            title = (TextView) view.findViewById(R.id.topicItemTitle);
            desc = (TextView) view.findViewById(R.id.topicItemDesc);
        }
    }
}
