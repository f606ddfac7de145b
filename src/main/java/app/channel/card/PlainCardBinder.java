/*
 * Adds nothing to BaseCardBinder: both overrides only delegate, so the binder just stores the card
 * and its views.
 */
package app.channel.card;

import android.view.View;

import com.kg.v1.card.CardDataItemForMain;

/**
 * 仅保存数据和视图的默认实现
 */
public class PlainCardBinder extends CardBinder.BaseCardBinder {

    @Override
    public void bindData(CardDataItemForMain data) {
        super.bindData(data);
    }

    @Override
    public void bindView(View itemView, CardViewRefs viewRefs) {
        super.bindView(itemView, viewRefs);
    }

}
