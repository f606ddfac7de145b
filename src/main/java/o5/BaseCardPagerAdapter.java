package o5;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.pelteno.card.CardDataItem;

import java.util.ArrayList;
import java.util.List;

import cardbase.CardEventListener;
import cardbase.CardItemHolder;
import cardbase.CardRecyclable;
import cardbase.CardViewCreator;

/**
 * A ViewPager adapter whose pages are cards: each page's card type (its ordinal) picks the card
 * view the CardViewCreator builds, the card is bound to the page's data and reports its events to
 * the adapter's CardEventListener. The page object is the card's view. D is the card data, P the
 * event data the cards report.
 */
public class BaseCardPagerAdapter<D extends CardDataItem, P> extends PagerAdapter {

    public final Context context;

    public final CardEventListener<D, P> listener;

    public final CardViewCreator<D, P> factory;

    public final List<D> items = new ArrayList<>();

    public BaseCardPagerAdapter(Context context, CardEventListener<D, P> listener, CardViewCreator<D, P> factory) {
        this.context = context;
        this.listener = listener;
        this.factory = factory;
    }

    /** Shows exactly these cards, one a page. */
    public void setData(List<D> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public D getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        D item = items.get(position);
        Object type = item.getCardType();
        int viewType = type instanceof Enum ? ((Enum<?>) type).ordinal() : type instanceof Integer ? (Integer) type : 0;
        CardItemHolder<D, P> card = factory.createCard(container.getContext(), viewType);
        if (card == null) {
            throw new IllegalStateException("no card view for view type " + viewType);
        }
        card.setCardEventListener(listener);
        item.setPosition(position);
        card.updateCardData(item);
        View view = card.getView();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        if (view instanceof CardRecyclable) {
            ((CardRecyclable) view).recycle();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
