package card;

import android.content.Context;
import android.view.View;

/**
 * The card list's parts: the page that hosts the list, a card view, and the factory that builds a card view
 * for a card type.
 */
public interface CardFactoryContract {

    /** The page hosting a card list: a card hands it its events (a command and its parameter). */
    interface ListPageCallback {
        void onItemEvent(int cmd, Object param);

        /** A list page (BaseListActivity / BaseListHelper): what its list does and asks. */
        boolean isAutoRefreshEnabled();

        com.kg.v1.adapter.BaseListHelper.RequestType getRequestType();

        boolean isRefreshEnabled();

        boolean isLoadMoreEnabled();

        View getEmptyView();

        View getHeaderView();

        void onLoadMore();

        void onRefresh();

        void onItemChanged(int position, Object payload);

        java.util.Map<String, String> getCustomParams();

        android.support.v7.widget.RecyclerView.LayoutManager getLayoutManager();

        int getPageSize();

        String[] getPagingParamNames();

        java.util.Map<String, String> getRequestParams();
    }

    /** One card of the list, bound to its item's data. */
    interface CardView<D> {
        void setBaseListImpl(ListPageCallback listener);

        View getView();

        void bindData(D data);
    }

    /** Builds the card view for a card type (null for a type it does not know). */
    interface CardFactory<D, V extends CardView> {
        int getFactoryType();

        V createCardView(Context context, int type);
    }
}
