package na;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import api.SectionCard;

import app.card.click.CardAdapter;
import app.card.click.CardViewData;
import app.home.feed.CardViewFactory;
import app.statistics.StatisticsReporter;

import cardbase.CardEventListener;

import com.kg.v1.card.CardDataItemForMain;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import video.yixia.tv.lab.system.UIUtils;

/**
 * One section card of the user channel center's header: the section's title over a sideways list
 * of its channels. Each channel card is reported shown once, when it is fully in view after a
 * scroll of the page or of the list; resetVisibility starts the count again.
 */
public class ChannelCardView extends LinearLayout {

    private final TextView titleView;
    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final CardAdapter adapter;
    private final Set<Integer> reportedPositions = new HashSet<>();
    private SectionCard cardBean;

    public ChannelCardView(Context context, CardEventListener<CardDataItemForMain, CardViewData> eventListener) {
        super(context);
        setOrientation(VERTICAL);
        int padding = UIUtils.dipToPx(context, 12);
        titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setPadding(padding, padding, padding, padding / 2);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new CardAdapter(context, eventListener, CardViewFactory.getInstance());
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView view, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ChannelCardView.this.onScrollStateChanged();
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Binds the section: its title shows above the list (hidden when it has none). */
    public void setConfigs(SectionCard cardBean) {
        this.cardBean = cardBean;
        titleView.setText(cardBean.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(cardBean.getTitle()) ? GONE : VISIBLE);
    }

    public SectionCard getCardBean() {
        return cardBean;
    }

    /** Replaces the section's channels; the new ones are reported afresh. */
    public void setData(List<CardDataItemForMain> data) {
        reportedPositions.clear();
        adapter.replaceData(data);
        recyclerView.scrollToPosition(0);
        post(new Runnable() {
            @Override
            public void run() {
                onScrollStateChanged();
            }
        });
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** Reports the channel cards now fully in view that were not reported yet. */
    public void onScrollStateChanged() {
        if (cardBean == null || !isShownOnScreen()) {
            return;
        }
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION || last == RecyclerView.NO_POSITION) {
            return;
        }
        for (int i = first; i <= last && i < adapter.getItemCount(); i++) {
            if (reportedPositions.add(i)) {
                CardDataItemForMain item = adapter.getItem(i);
                StatisticsReporter.getInstance().reportTopicTabDefaultShowMod(item == null ? null : item.getMediaItem(), 1, 78,
                        cardBean.getSectionId(), cardBean.getTitle(), cardBean.defaultIndex, cardBean.getCardType());
            }
        }
    }

    /** Forgets the cards reported, so those in view are reported again on the next scroll. */
    public void resetVisibility() {
        reportedPositions.clear();
    }

    /** The section is at least partly on screen (the page may have scrolled it away). */
    private boolean isShownOnScreen() {
        Rect visible = new Rect();
        return isShown() && getLocalVisibleRect(visible);
    }
}
