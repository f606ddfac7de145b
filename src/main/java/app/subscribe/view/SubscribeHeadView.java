package app.subscribe.view;

import android.content.Context;
import android.text.TextUtils;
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
 * One subscription in the strip above the subscribed videos: avatar, name and the count of new
 * videos; a tap selects it, so the list below shows its videos.
 */
public class SubscribeHeadView extends AbsCardItemViewForMain {

    public ImageView iconView;
    public TextView nameView;
    public TextView countView;

    public SubscribeHeadView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        iconView = (ImageView) findViewById(R.id.subscribe_icon_img);
        nameView = (TextView) findViewById(R.id.subscribe_name_tx);
        countView = (TextView) findViewById(R.id.subscribe_update_count_tx);
        setOnClickListener(this);
    }

    /** The avatar of the subscribed user, or the cover of the subscribed media. */
    public static String iconOf(UpdateListPage.UpdateItem item) {
        if (item.getUser() != null && !TextUtils.isEmpty(item.getUser().getUserIcon())) {
            return item.getUser().getUserIcon();
        }
        return item.getMediaCover();
    }

    /** The subscribed user's name, or the subscribed media's title. */
    public static String nameOf(UpdateListPage.UpdateItem item) {
        if (item.getUser() != null && !TextUtils.isEmpty(item.getUser().getNickName())) {
            return item.getUser().getNickName();
        }
        return item.getMedia() == null ? "" : item.getMedia().getTitle();
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        UpdateListPage.UpdateItem item = card.getUpdateItem();
        if (item == null) {
            return;
        }
        ImageLoader2.getInstance().loadImage(getContext(), iconView, iconOf(item), R.drawable.item_user_icon_placeholder_color);
        nameView.setText(nameOf(item));
        countView.setVisibility(item.getUpdateCount() > 0 ? VISIBLE : GONE);
        countView.setText(String.valueOf(item.getUpdateCount()));
        setSelected(card.selected);
    }

    @Override
    public void onClick2(View v) {
        if (cardDataItem != null && cardDataItem.getUpdateItem() != null) {
            dispatchEvent(CardEvent.SELECT_ITEM);
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.subscribe_head_view;
    }
}
