package card;

/**
 * One item of a card list (RecyclerListAdapter): its card type, which is the list's view type and the
 * type the card factory builds a card for, and the data its card binds.
 */
public class CardData {

    public int cardType;

    public Object data;

    public Object getData() {
        return data;
    }
}
