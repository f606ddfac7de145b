/*
 * Forwards page and list lifecycle events to the third-party ad objects carried by the cards
 * currently found in a RecyclerView. Each public entry point collects the card items through
 * CardViewFinder and hands a fixed integer event code to onLifeCycle. onLifeCycle walks those
 * items and calls onLifeCycle on every third-party bean attached to a card's ad bean.
 */
package app.ad;

import android.support.v7.widget.RecyclerView;

import ad.model.AdBean;
import cardbase.CardItemHolder;
import app.follow.CardViewFinder;
import app.home.feed.CardItemView;

import com.kg.v1.card.CardDataItemForMain;

import java.util.List;

/**
 * <p>广告生命周期.</p>
 */
public class AdCardLifecycle {

    /**
     * 对列表中的广告通知显示事件.
     *
     * @param recyclerView
     */
    public static void onShow(RecyclerView recyclerView) {
        // The codes 6, 7, 1 and 5 used by these entry points are passed through unchanged to each
        // third-party bean.
        onLifeCycle(CardViewFinder.findCardItems(recyclerView), 6);
    }

    /**
     * 对列表中的广告通知隐藏事件.
     *
     * @param recyclerView
     */
    public static void onHide(RecyclerView recyclerView) {
        onLifeCycle(CardViewFinder.findCardItems(recyclerView), 7);
    }

    /**
     * 在页面onCreate时调用此方法.
     *
     * @param recyclerView
     */
    public static void onCreate(RecyclerView recyclerView) {
        onLifeCycle(CardViewFinder.findCardItems(recyclerView), 1);
    }

    /**
     * 在页面onDestroy时调用此方法.
     *
     * @param recyclerView
     */
    public static void onDestroy(RecyclerView recyclerView) {
        onLifeCycle(CardViewFinder.findCardItems(recyclerView), 5);
    }

    /**
     * 向卡片中的第三方广告分发生命周期事件.
     *
     * @param items
     * @param eventType
     */
    public static void onLifeCycle(List<CardItemView> items, int eventType) {
        AdBean adBean;
        for (CardItemHolder cih : items) {
            // Cards with no data item, no ad bean or no third-party bean are skipped. The cast
            // requires every data item to be a CardDataItemForMain.
            adBean = cih.getCardDataItem() == null ? null
                    : ((CardDataItemForMain) cih.getCardDataItem()).getAdBean();
            if (adBean != null && adBean.getThridSdkAdBean() != null) {
                adBean.getThridSdkAdBean().onLifeCycle(eventType);
            }
        }
    }

}
