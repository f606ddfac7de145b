/*
 * Shows one game advert card. initViews looks up the title, brief and cover views in the layout
 * from getLayoutResourceId and makes the whole card its own click listener. bindData fills those
 * views from the card's game item, and a click sends the ad-game event. bindData relies on
 * initViews having already set the three view fields.
 */
package app.card.click;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image4.ImageOptions;
import com.lanveto.player.R;
import com.mirovex.v3.model.game.BbGameItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import imageloader.ImageLoader2;

/**
 * Description: 广告卡片
 */
public class GameAdItemView extends AbsCardItemViewForMain {

	public TextView titleView;
	public TextView briefView;
	public ImageView coverView;

	public GameAdItemView(Context context) {
		super(context);
	}

	@Override
	public void onClick2(View v) {
		// Runs the base click handling first, then sends the ad-game event to the list's listener.
		super.onClick2(v);
		dispatchEvent(CardEvent.CardEvent_Ad_Game_Item);
	}

	@Override
	public void bindData(CardDataItemForMain item) {
		BbGameItem game = item.getGameItem();
		// A card without a game item returns early and leaves the views as they were.
		if (null == game) {
			return;
		}
		titleView.setText(game.getTitle());
		briefView.setText(game.getSub_text());
		// The cover loads through the shared image loader, using the common placeholder options.
		ImageLoader2.getInstance().displayImage(getContext(), coverView, game.getCover(), ImageOptions.getPlaceholder());
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.kg_game_list_item_view;
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.id_title_textView);
		briefView = (TextView) findViewById(R.id.id_brief_textView);
		coverView = (ImageView) findViewById(R.id.id_cover_imageView);
		// Registers the card itself as its click listener, so a tap anywhere on it reaches this
		// view's click code.
		setOnClickListener(this);
	}
}
