/*
 * Declares the callback a card uses to report an action with any extra arguments and to hand back
 * the card item it shows.
 */
package app.card.click;

import com.kg.v1.card.CardDataItemForMain;

/**
 * Description: 卡片监听
 */

public interface CardCallback {

	public static final int VERSION_1 = 1;

	void handleEvent(int action, Object... args);

	CardDataItemForMain getCardItem();
}
