/*
 * Shows one subscription while its videos sync. bindData takes the avatar and name from
 * SubscribeHeadView's helpers, so a user's avatar and nickname win over the media cover and title,
 * then picks the syncing or synced string from the item's two counts. Taps on this row dispatch no
 * card event.
 */
package app.subscribe.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import app.media2.UpdateListPage;
import imageloader.ImageLoader2;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A subscription whose videos are being synced: avatar, name and how far the sync has come
 * ("同步中 3/10"), or the total once it is done.
 */
public class SubscribeSyncView extends AbsCardItemViewForMain {

    public ImageView iconView;
    public TextView nameView;
    public TextView syncView;

    public SubscribeSyncView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        iconView = (ImageView) findViewById(R.id.subscribe_icon_img);
        nameView = (TextView) findViewById(R.id.subscribe_name_tx);
        syncView = (TextView) findViewById(R.id.subscribe_sync_tx);
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        UpdateListPage.UpdateItem item = card.getUpdateItem();
        // A card without an update item returns early, so every view keeps whatever it showed
        // before.
        if (item == null) {
            return;
        }
        ImageLoader2.getInstance().loadImage(getContext(), iconView, SubscribeHeadView.iconOf(item), R.drawable.item_user_icon_placeholder_color);
        nameView.setText(SubscribeHeadView.nameOf(item));
        // The counts decide the text. Syncing 3 of a total of 10 gives the syncing string with 3
        // and 10. Syncing 10 of 10, or more than the total, gives the synced string with 10 alone.
        if (item.getSyncing() < item.getSyncTotal()) {
            syncView.setText(getResources().getString(R.string.subscribe_syncing, item.getSyncing(), item.getSyncTotal()));
        } else {
            syncView.setText(getResources().getString(R.string.subscribe_synced, item.getSyncTotal()));
        }
    }

    /**
     * Left empty, so no card event leaves this view.
     */
    @Override
    public void onClick2(View v) {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.subscribe_sync_view;
    }
}
