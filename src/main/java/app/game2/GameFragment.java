/*
 * Shows a four-column grid of game cards and a "more" link, both filled from a JSON game-list
 * response. onViewCreated builds the grid and adapter, then starts the request. The callback
 * parses the response on the main thread by posting to the RecyclerView, turns the gamelist into
 * KgGameItem cards, reveals the section and stores the more link. Depending on the card event, a
 * card tap either opens the card's ad link in a web page or opens the game through
 * GameCenterManager. Opening a link needs an active user; otherwise the tap is passed to
 * ShareManager with action 1000.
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

import app.login.ShareManager;

import app.statistics.StatisticsReporter;

import app.webview.WebPageLauncher;

import app.api2.WebUrls;

import com.lanveto.player.R;
import com.mirovex.v3.model.game.BbGameItem;
import com.mirovex.v3.model.game.CMBbGameItem;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.kg.v1.welcome.PermissionForceImeiActivity;

import gamecenter.GameCenterManager;

import statistics.PlayStatistics;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.utils.GsonUtils;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.utils.CollectionUtil;

public class GameFragment extends ClientShowFragment implements View.OnClickListener {
    private static final String TAG = "BbGameFragment";
    private CardAdapter    adapter;
    private View           rootView;
    private static final int SPAN_COUNT         = 4;
    private              View      titleView;
    private              View      moreView;
    /**
     * Starts empty and holds the data object's moreUrl after a successful response. While it is
     * empty the more button does nothing.
     */
    private              String    moreUrl           = "";
    /**
     * Name last passed to selectGame, applied again each time games are shown.
     */
    private String selectedName;
    private RecyclerView recyclerView;
    /**
     * Created and added once per fragment; the cached root view keeps it on the same RecyclerView
     * across view recreation.
     */
    private ItemSpacingDecoration itemDecoration;

    public void requestGameList() {
        // Posts to the game-list endpoint with a JSON content type; the response body arrives as a
        // raw string.
        NetGo.<String>post(WebUrls.TaskApiPaths.xiquGameList)
                .tag(TAG)
                .requestType(200)
                .submitType("application/json; charset=utf-8")
                .enqueue(new GameListCallback());
    }

    public class GameListCallback extends StringCallback {

        @Override
        public void onSuccess(final NetResponse<String> response) {
            // Parsing and adapter updates are posted to the RecyclerView so they run on the main
            // thread.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(response.getBody());
                        // Only code 0 is handled. optInt gives 0 when code is absent, so a
                        // response without one is handled too.
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                Type type = new GameItemTypeToken(GameListCallback.this).getType();

                                // optString returns a JSON array as its text, which Gson then
                                // parses into the item list through GameItemTypeToken. A missing
                                // gamelist gives an empty string.
                                List<CMBbGameItem> gameList = GsonUtils.fromJson(data.optString("gamelist"), type);

                                showGames(gameList);

                                // Read after the grid is filled; optString yields an empty string
                                // when the key is absent.
                                moreUrl = data.optString("moreUrl");
                            }
                        }
                    } catch (Exception e) {
                        // A malformed body, or any failure while showing, is only printed, and the
                        // section stays as it was.
                        e.printStackTrace();
                    }
                }
            });
        }

        /**
         * Request failures are ignored.
         */
        @Override
        public void onFailure(NetException exception) {
        }
    }

    private void showGames(List<CMBbGameItem> data) {
        if (data == null) {
            return;
        }
        List<CardDataItemForMain> cards = new ArrayList<>();
        for(CMBbGameItem item : data) {
            CardDataItemForMain card = new CardDataItemForMain(CardType.KgGameItem);
            card.setCmGameItem(item);
            cards.add(card);
        }
        // With no adapter or no cards nothing changes. Otherwise the title, the more button and
        // the container holding this fragment's view are made visible before the data is replaced.
        if (adapter != null && !CollectionUtil.empty(cards)) {
            titleView.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.VISIBLE);
            ((View)getView().getParent()).setVisibility(View.VISIBLE);
            adapter.clearData();
            adapter.addData(cards);
            // Applies a name given before the list arrived.
            selectGame(selectedName);
        }
    }

    private void reportPageShow() {
        Map<String, String> statisticDataMap = new ArrayMap<String, String>();
        statisticDataMap.put("module", "0");
        statisticDataMap.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        StatisticsReporter.sendStatistic("cm_game_page_show", statisticDataMap);
    }

    public void selectGame(String name) {
        selectedName = name;
        // Matches against each card's game item name. Each match is opened with origin 1, and the
        // name is kept for later lists.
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
        // Reuses the first inflated view, so later onViewCreated calls see the same RecyclerView.
        if (rootView == null) {
            rootView = View.inflate(getContext(), R.layout.kg_game_fragment_view, null);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NetGo.cancel(TAG, 0);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = view.findViewById(R.id.game_ad_tvTitle);
        moreView = view.findViewById(R.id.layout_more);
        recyclerView = view.findViewById(R.id.id_recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
        // The null check keeps the decoration from being added again to the cached RecyclerView.
        if (itemDecoration == null) {
            itemDecoration = new ItemSpacingDecoration(SPAN_COUNT);
            recyclerView.addItemDecoration(itemDecoration);
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // A fresh adapter is built on every view creation and filled by a new request.
        adapter = new CardAdapter(getContext(), new GameCardListener(getActivity()));
        recyclerView.setAdapter(adapter);
        requestGameList();
        moreView.setOnClickListener(this);
    }

    private void reportGameClick(BbGameItem item, int from) {
        // Serializes the game to JSON under "data" and opens it through GameCenterManager with 8.
        // It then sends the click statistic with origin, title and name, but no login field.
        PlayStatistics.getInstance().countPlayGame();
        Bundle extra = new Bundle();
        extra.putString("data", GsonUtils.toJson(item));
        GameCenterManager.getInstance().open(getActivity(), 8, extra);

        Map<String, String> statisticDataMap = new ArrayMap<String, String>();
        statisticDataMap.put("syvaZo", String.valueOf(from));
        statisticDataMap.put("gameName", String.valueOf(item.getTitle()));
        statisticDataMap.put("gameID", String.valueOf(item.getName()));
        StatisticsReporter.sendStatistic("bb_reward_game_click_callback", statisticDataMap);
    }

    @Override
    public void handleMessageImpl(Message msg) {

    }

    public class GameCardListener extends CardItemClickHandler {
        public GameCardListener(Activity activity) {
            super(activity);
        }

        @Override
        public void onUnhandledEvent(CardDataItemForMain data,
                                     CardViewData viewData) {
            // The game-item event opens the ad link of the card's CM item. Any other event opens
            // the card's plain game item.
            if (viewData.getEvent() == CardEvent.CardEvent_Game_Item) {
                openAdGame(data.getCmGameItem(), 0);
            } else {
                reportGameClick(data.getGameItem(), 0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.layout_more) {
            // An empty moreUrl, either before a response or when the key was missing, makes the
            // tap do nothing, not even send the statistic.
            if (TextUtils.isEmpty(moreUrl)) {
                return;
            }
            Map<String, String> statisticDataMap = new ArrayMap<String, String>();
            // btnFrom 0 marks the more button; openAdGame sends 1 for a card.
            statisticDataMap.put("btnFrom", "0");
            statisticDataMap.put("module", "0");
            statisticDataMap.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
            StatisticsReporter.sendStatistic("xq_game_click_callback", statisticDataMap);
            if (KgUserInfo.getInstance().isActive()) {
                // The page opens only when requestPermissionIfNeeded returns false. When it
                // returns true, nothing opens on this tap.
                if (!PermissionForceImeiActivity.requestPermissionIfNeeded(getActivity())) {
                    new WebPageLauncher.ActionJumpBuilder(getContext()).url(
                            moreUrl).flag(true)
                            .backMode(4)
                            .build().jump();
                }
            } else {
                // Users who are not active are handed to ShareManager with action 1000 instead.
                ShareManager.getInstance().onActivityAction(getActivity(), 1000, null);
            }
        }
    }


    /**
     * Splits spacing among the columns with no outer margin and no vertical spacing.
     */
    public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;

        public ItemSpacingDecoration(int spanCount) {
            this.spanCount = spanCount;
            // Reads the enclosing fragment's resources, so it can only be built while the fragment
            // is attached, as in onViewCreated.
            spacing = getResources().getDimensionPixelSize(R.dimen.margin_20);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column = position % spanCount;

            // Example with 4 columns and spacing 40: columns 0 to 3 get left 0, 10, 20, 30 and
            // right 30, 20, 10, 0. Each inner gap is 40, and every item gives up 30 px.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            outRect.bottom = 0;
            outRect.top = 0;
        }
    }

    private void openAdGame(CMBbGameItem item, int from) {
        // The login check comes before the null check, so an inactive user is sent to ShareManager
        // even for a card without an item.
        if (!KgUserInfo.getInstance().isActive()) {
            ShareManager.getInstance().onActivityAction(getActivity(), 1000, null);
            return;
        }
        if (item == null) {
            return;
        }

        Map<String, String> statisticDataMap = new ArrayMap<String, String>();
        statisticDataMap.put("btnFrom", "1");
        statisticDataMap.put("module", "0");
        // Always "1" here, since inactive users returned above.
        statisticDataMap.put("login", KgUserInfo.getInstance().isActive() ? "1" : "0");
        StatisticsReporter.sendStatistic("xq_game_click_callback", statisticDataMap);

        // The item's link opens directly, with no permission check.
        new WebPageLauncher.ActionJumpBuilder(getContext()).url(
                item.getAdlink()).flag(true)
                .backMode(4)
                .build().jump();
    }

}
