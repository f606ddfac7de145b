package com.pelteno.card;

/**
 * Base of the data behind one card of a list: its place in the list and its neighbours, which the
 * parsers link so that a card can draw itself depending on the cards around it.
 */
public abstract class CardDataItem {

    public int position;

    public CardDataItem prevItem;

    public CardDataItem nextItem;

    /** The kind of card, which decides the view that draws it. */
    public abstract Object getCardType();

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public CardDataItem getPrevItem() {
        return prevItem;
    }

    public void setPreviousItem(CardDataItem prevItem) {
        this.prevItem = prevItem;
    }

    public CardDataItem getNextItem() {
        return nextItem;
    }

    public void setNextItem(CardDataItem nextItem) {
        this.nextItem = nextItem;
    }

    /** Where the card sits among the cards linked to it: first has none before, last none after. */
    public PositionInfo getPositionInfo() {
        return new PositionInfo(prevItem == null, nextItem == null);
    }

    public static final class PositionInfo {
        public final boolean first;
        public final boolean last;

        public PositionInfo(boolean first, boolean last) {
            this.first = first;
            this.last = last;
        }

        public boolean isFirst() {
            return first;
        }

        public boolean isLast() {
            return last;
        }
    }
}
