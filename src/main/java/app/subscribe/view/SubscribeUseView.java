/*
 * Binds one subscription row and turns taps on its button into a card event. Avatar and name come
 * from SubscribeHeadView's helpers. The count line stays blank unless the item has new videos. The
 * button's selected state and label both follow isEnabled. Only the button gets a click listener
 * in initViews. onClick2 dispatches the subscribe event only while a card with an update item is
 * bound, and whatever receives the event decides what it does.
 */
package app.subscribe.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.media2.UpdateListPage;
import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

/**
 * One row of the subscription list: avatar, name, new-video count and the subscribe button,
 * which subscribes or (after the page asks) unsubscribes.
 */
public class SubscribeUseView extends AbsCardItemViewForMain {

    public ImageView iconView;
    public TextView nameView;
    public TextView countView;
    public TextView optView;

    public SubscribeUseView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        iconView = (ImageView) findViewById(R.id.subscribe_icon_img);
        nameView = (TextView) findViewById(R.id.subscribe_name_tx);
        countView = (TextView) findViewById(R.id.subscribe_update_count_tx);
        optView = (TextView) findViewById(R.id.subscribe_opt_tx);
        optView.setOnClickListener(this);
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        UpdateListPage.UpdateItem item = card.getUpdateItem();
        if (item == null) {
            return;
        }
        ImageLoader2.getInstance().loadImage(getContext(), iconView, SubscribeHeadView.iconOf(item), R.drawable.item_user_icon_placeholder_color);
        nameView.setText(SubscribeHeadView.nameOf(item));
        // A count of 0 or less clears the text instead of hiding the view. A count of 5 fills the
        // update-count string with 5.
        countView.setText(item.getUpdateCount() > 0 ? getResources().getString(R.string.subscribe_update_count, item.getUpdateCount()) : "");
        // enabled: subscribed now
        optView.setSelected(item.isEnabled());
        // The label changes together with the selected state. When enabled, the button is selected
        // and shows the subscribed label; otherwise it is unselected and shows the subscribe
        // label.
        optView.setText(item.isEnabled() ? R.string.channel_subscribed : R.string.channel_subscribe);
    }

    @Override
    public void onClick2(View v) {
        // The id check limits the event to the subscribe button. The null checks drop taps that
        // come before a card with an update item is bound.
        if (v.getId() == R.id.subscribe_opt_tx && cardDataItem != null && cardDataItem.getUpdateItem() != null) {
            dispatchEvent(CardEvent.CardEvent_Video_Subscribe_Opt);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.subscribe_user_view;
    }
}
