package subscribeevent;

import com.kg.v1.card.CardDataItemForMain;

/**
 * Posted when one subscribed author is picked in the subscribe header (or the pick is cleared,
 * card null): the subscribe feed then lists that author's videos, or all again.
 */
public class SubscribeSelectedUpdateEvent {

    private final CardDataItemForMain cardData;

    public SubscribeSelectedUpdateEvent(CardDataItemForMain cardData) {
        this.cardData = cardData;
    }

    public CardDataItemForMain getCardData() {
        return cardData;
    }
}
