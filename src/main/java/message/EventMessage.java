package message;

import android.view.View;

/**
 * A message a card view sends to its listener: an id (the event's number) and the view that sent
 * it. Callers hand the view over under several names (setCardView, setCardItemView, setView,
 * setTarget); all of them set the one sender. setView takes a plain view instead: the card itself or
 * the child view that was clicked (a picture of a picture set), read back through getView.
 */
public class EventMessage<T> {

    public final int id;
    public T cardView;
    public View view;

    public EventMessage(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public T getCardView() {
        return cardView;
    }

    public void setCardView(T cardView) {
        this.cardView = cardView;
    }

    public void setCardItemView(T cardView) {
        this.cardView = cardView;
    }

    public void setView(View view) {
        this.view = view;
    }

    public View getView() {
        // a card that handed itself over with setCardView is the view that sent the event
        return view != null || !(cardView instanceof View) ? view : (View) cardView;
    }

    public void setTarget(T cardView) {
        this.cardView = cardView;
    }
}
