/*
 * Shows a three-column grid of game cards fetched from the small-game feed endpoint. onViewCreated
 * builds the grid and adapter, then starts the request. The callback pulls the game list out of
 * the response, wraps each game in a KgGameAdItem card and replaces the adapter's data. It then
 * sends a page-show statistic and retries any pending game selection. Tapping a card, or selecting
 * a game by name once cards exist, opens that game through GameCenterManager and reports the
 * click. Requests carry the fragment's tag so onDestroyView can cancel them.
 */
package app.game2;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import annotation.NonNull;
import annotation.Nullable;

import app.base.ClientShowFragment;

import app.card.click.CardAdapter;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;

import app.statistics.StatisticsReporter;

import api.ServerResult;

import com.lanveto.player.R;
import com.mirovex.v3.model.game.BbGameItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;

import gamecenter.GameCenterManager;

import gamelist.GameListData;

import app.api2.WebUrls;

import statistics.PlayStatistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.JavaBeanCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.CollectionUtil;

public class GameAdFragment extends ClientShowFragment {
    private static final String TAG = "BbGameAdFragment";
    private CardAdapter    adapter;
    private View           rootView;
    private static final int SPAN_COUNT         = 3;
    private              View      titleView;
    private GridSpacingDecoration spacingDecoration;

    /**
     * Name last passed to selectGame. It is kept so a list arriving later still opens the game,
     * and it is not cleared after a match.
     */
    private String pendingName;

    private void requestGameList() {
        NetGo.<ServerResult<GameListData>>post(WebUrls.VideoApiPaths.smallGameFeed)
                .tag(TAG)
                .enqueue(new GameAdListCallback());
    }

    private void showGames(final List<BbGameItem> data) {
        // A missing list leaves the grid untouched.
        if (data == null) {
            return;
        }
        List<CardDataItemForMain> cards = new ArrayList<>();
        for(BbGameItem item : data) {
            CardDataItemForMain card = new CardDataItemForMain(CardType.KgGameAdItem);
            card.setGameItem(item);
            cards.add(card);
        }
        // Without an adapter, or with no games, nothing is shown, and neither the statistic nor
        // the pending selection runs.
        if (adapter != null && !CollectionUtil.empty(cards)) {
            titleView.setVisibility(View.VISIBLE);

            // The old list is cleared first, so each response replaces the grid rather than
            // appending to it.
            adapter.clearData();
            adapter.addData(cards);

            reportPageShow();
            // Applies a name stored by an earlier selectGame call, now that the cards exist.
            selectGame(pendingName);
        }
    }

    private void reportPageShow() {
        Map<String, String> statisticDataMap = new ArrayMap<String, String>();
        statisticDataMap.put("module", "1");
        statisticDataMap.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        StatisticsReporter.sendStatistic("cm_game_page_show", statisticDataMap);
    }

    public void selectGame(String name) {
        pendingName = name;
        // Only a non-empty name with cards on hand is matched; otherwise the name waits for
        // showGames. Every card whose game name matches is opened, so duplicates open more than
        // once.
        if (!TextUtils.isEmpty(name) && adapter != null && adapter.getDataCount() > 0) {
            for(CardDataItemForMain item : adapter.getDataList()) {
                if (item.getGameItem() != null && TextUtils.equals(item.getGameItem().getName(), name)) {
                    reportGameClick(item.getGameItem(), 1);
                }
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so onViewCreated can run again on the
        // same RecyclerView.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_game_ad_view, null);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the list request tagged with TAG when the view goes away.
        NetGo.cancel(TAG, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.game_ad_tvTitle);
        RecyclerView recyclerView = view.findViewById(R.id.id_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        // The cached root keeps the old decoration on the RecyclerView. Removing it first stops
        // the offsets from stacking each time the view is recreated.
        if (spacingDecoration != null) {
            recyclerView.removeItemDecoration(spacingDecoration);
        }
        spacingDecoration = new GridSpacingDecoration(SPAN_COUNT, getResources().getDimensionPixelSize(R.dimen.margin_8), true);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new CardAdapter(getContext(), new GameAdCardListener(getActivity()));
        recyclerView.setAdapter(adapter);
        requestGameList();
    }

    private void reportGameClick(BbGameItem item, int from) {
        // from is 0 for a card tap and 1 for a name selection. The game is serialized to JSON
        // under "data" and passed to GameCenterManager.open with 8, and then the click statistic
        // is sent.
        PlayStatistics.getInstance().countPlayGame();
        Bundle extra = new Bundle();
        extra.putString("data", GsonUtils.toJson(item));
        GameCenterManager.getInstance().open(getActivity(), 8, extra);

        Map<String, String> statisticDataMap = new ArrayMap<String, String>();
        statisticDataMap.put("syvaZo", String.valueOf(from));
        statisticDataMap.put("gameName", String.valueOf(item.getTitle()));
        statisticDataMap.put("gameID", String.valueOf(item.getName()));
        statisticDataMap.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        StatisticsReporter.sendStatistic("bb_reward_game_click_callback", statisticDataMap);
    }

    @Override
    public void handleMessageImpl(Message msg) {

    }

    public class GameAdListCallback extends JavaBeanCallback<ServerResult<GameListData>> {

        @Override
        public void onSuccess(final NetResponse<ServerResult<GameListData>> response) {
            // A null response, body or data yields null, which showGames ignores.
            final List<BbGameItem> data = response == null ? null : response.getBody() != null && response.getBody().getData() != null ? response.getBody().getData().getGames() : null;
            showGames(data);
        }

        /**
         * Failures are ignored; the grid and title stay as they were.
         */
        @Override
        public void onFailure(NetException exception) {
        }
    }

    public class GameAdCardListener extends CardItemClickHandler {
        public GameAdCardListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onUnhandledEvent(CardDataItemForMain data,
                                     CardViewData viewData) {
            // Events passed here open the card's game with origin 0.
            reportGameClick(data.getGameItem(), 0);
        }
    }

    /**
     * Spreads spacing over spanCount columns so every column keeps the same width. With
     * includeEdge, the outer edges get full spacing; without it, they get none.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;


        public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Example with includeEdge, 3 columns and spacing 24: columns 0, 1 and 2 get left 24,
            // 16, 8 and right 8, 16, 24. Each inner gap is 8+16=24, and every item gives up 32 px.
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;
            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount;
                outRect.right = (column + 1) * spacing / spanCount;
                // Only the first row gets top spacing. Every item gets bottom spacing, which forms
                // the gap between rows.
                if (position < spanCount) {
                    outRect.top = spacing;
                }
                outRect.bottom = spacing;
            } else {
                // Without edges, 3 columns at spacing 24 give left 0, 8, 16 and right 16, 8, 0.
                // Rows after the first get top spacing.
                outRect.left = column * spacing / spanCount;
                outRect.right = spacing - (column + 1) * spacing / spanCount;
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        }
    }

}
