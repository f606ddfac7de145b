/*
 * Shows one round-style game card. initViews finds the title, brief and cover views in the layout
 * from getLayoutResourceId and makes the card its own click listener. bindData fills them from the
 * card's CM game item: its ad name, its show-money value and its image URL. A click runs the base
 * handling and then sends the game-item event.
 */
package app.card.click;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.image4.ImageOptions;
import com.lanveto.player.R;
import com.mirovex.v3.model.game.CMBbGameItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;
import imageloader.ImageLoader2;

/**
 * Description: 广告圆滚，卡片
 */
public class GameItemView extends AbsCardItemViewForMain {

	public TextView titleView;
	public TextView briefView;
	public ImageView coverView;

	public GameItemView(Context context) {
		super(context);
	}

	@Override
	public void onClick2(View v) {
		super.onClick2(v);
		// Sends the plain game-item event, not the ad-game event used by GameAdItemView.
		dispatchEvent(CardEvent.CardEvent_Game_Item);
	}

	@Override
	public void bindData(CardDataItemForMain item) {
		CMBbGameItem game = item.getCMGameItem();
		if (null == game) {
			// Without a CM game item the views keep their previous content.
			return;
		}
		titleView.setText(game.getAdname());
		// The brief is a fixed label followed by the show-money value, exactly as the model
		// returns it.
		briefView.setText("赚" + game.getShowmoney());
		ImageLoader2.getInstance().displayImage(getContext(), coverView, game.getImgurl(), ImageOptions.getPlaceholder());
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.kg_game_round_list_item_view;
	}

	@Override
	public void initViews() {
		titleView = (TextView) findViewById(R.id.id_title_textView);
		briefView = (TextView) findViewById(R.id.id_brief_textView);
		coverView = (ImageView) findViewById(R.id.id_cover_imageView);
		// The card listens to its own clicks, so onClick2 fires for taps anywhere on it.
		setOnClickListener(this);
	}
}
