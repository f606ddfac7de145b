/*
 * A card view whose label shows the same create text whatever card data is bound. The whole card
 * listens to its own clicks, and onClick2 passes a tap on as a create-channel card event.
 */
package channel.card;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.view.AbsCardItemViewForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * The "创建频道" card at the end of the user's own channels; a tap asks to create a channel.
 */
public class CreateChannelCardView extends AbsCardItemViewForMain {

    public TextView createView;

    public CreateChannelCardView(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        createView = (TextView) findViewById(R.id.create_channel_tx);
        // The listener is set on the card itself, so the tap target is the whole card and not only
        // the label.
        setOnClickListener(this);
    }

    @Override
    public void bindData(CardDataItemForMain card) {
        createView.setText(R.string.channel_create);
    }

    @Override
    public void onClick2(View v) {
        dispatchEvent(CardEvent.CardEvent_create_mine_channel);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.create_channel_card_view;
    }
}
