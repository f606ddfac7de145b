/*
 * Hides the news_top_line view for the card at position 0 and shows it for every other position.
 */
package app.channel.card;

import android.view.View;

import com.kg.v1.card.CardDataItemForMain;

import video.yixia.tv.bbfeedplayer.R;

/**
 * 处理新闻卡片上面的线是否显示
 */
public class TopLineCardBinder extends CardBinder.BaseCardBinder {

    public View topLine = null;

    @Override
    public void bindData(CardDataItemForMain data) {
        // bindView must run first to find topLine; this override does not store data in the base
        // field.
        if (topLine != null) {
            if (data.getPosition() == 0) {
                topLine.setVisibility(View.GONE);
            } else {
                topLine.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void bindView(View itemView, CardViewRefs viewRefs) {
        super.bindView(itemView, viewRefs);
        topLine = itemView.findViewById(R.id.news_top_line);
    }

}
