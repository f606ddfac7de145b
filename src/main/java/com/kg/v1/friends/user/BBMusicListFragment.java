/*
 * Lists videos that use one audio track, ordered "hot", with a nested subclass that asks for "new"
 * order instead. onCreate takes the audio id from the arguments or the saved state and starts the
 * page token at "1". Each list request sends audioId, type and page to the audioVideos path. The
 * response body becomes one Friends_Music_Item card per media item, and the next token is the
 * current page number plus one. When a card is played, the adapter's expanded list, the card's
 * index, the token, the audio id and the type are copied into static fields on FriendsPlayFragment
 * before the parent click handler runs.
 */
package com.kg.v1.friends.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import api.UserMediaPage;

import app.audio.mark.FriendsPlayFragment;
import cardbase.CardEventListener;
import app.card.click.CardItemClickHandler;
import app.card.click.CardViewData;
import app.cardlist.BaseCardListFragment.ListPage;
import app.cards.CardExpander;
import app.cards.CardFeedParser;
import app.statistics.StatisticsHelper;
import app.statistics.StatisticsReporter;
import app.userhome.UserHomeListFragment;
import app.widget.ItemDecorationBuilder;

import annotation.NonNull;
import annotation.Nullable;

import com.mirovex.v3.model.media.BbMediaItem;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.kg.v1.friends.user.base.SimpleListDataPresent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;
import video.yixia.tv.lab.utils.IntentUtils;

public class BBMusicListFragment extends UserHomeListFragment {

    /**
     * Read from the "aid" argument, or from saved state, in onCreate; sent as the audioId request
     * param; handed to the player as cachedSecondaryTag; saved under "aid" in onSaveInstanceState.
     */
    public String audioId;
    public static final String SHOW_SHOT_KEY = "showShot";
    /**
     * When true, parse numbers the cards of the first page starting at 1. The base onCreate sets
     * it true and BBMusicListFragmentNew resets it to false.
     */
    public boolean shouldNumberCards = false;

    /**
     * Sent as the "type" request param and passed to the player as cachedExtraTag; the nested
     * subclass overrides it with "new".
     */
    public String getType() {
        return "hot";
    }

    @Override
    public RecyclerView.ItemDecoration getItemDecoration() {
        // Uses the same margin_3 dimension for the spacing between items and at the list edges,
        // with a transparent divider colour.
        return new ItemDecorationBuilder.Builder(getContext())
                .setSpacing(R.dimen.margin_3)
                .setEdgeSpacing(R.dimen.margin_3)
                .setColor(R.color.transparent)
                .build();
    }

    /**
     * Differs from the parent only in its type and in turning numbering off. Its presenter repeats
     * the parent's request logic but reads this subclass's fields.
     */
    public static class BBMusicListFragmentNew extends BBMusicListFragment {

        @Override
        public String getType() {
            return "new";
        }

        @Override
        public SimpleListDataPresent onAttachListDataPresent() {
            return new SimpleListDataPresent(getActivity(), this) {
                @Override
                public RequestParser createParser() {
                    return new RequestParser<ListPage>() {
                        @NonNull
                        @Override
                        public Map<String, Object> getRequestParams() {
                            // Holds the request params: the audio id, the "new" type and the page
                            // number.
                            Map<String, Object> params = new HashMap<>();
                            params.put("audioId", BBMusicListFragmentNew.this.audioId);
                            params.put("type", BBMusicListFragmentNew.this.getType());
                            // As in the parent request, the stored token is sent only on
                            // load-more.
                            if (BBMusicListFragmentNew.this.mIsLoadMore && BBMusicListFragmentNew.this.getPageToken() != null) {
                                params.put("page", BBMusicListFragmentNew.this.mPageToken);
                            } else {
                                params.put("page", "1");
                            }
                            return params;
                        }

                        @Override
                        @NonNull
                        public String getUrl() {
                            return app.api2.WebUrls.VideoApiPaths.audioVideos;
                        }

                        @Override
                        public ListPage parse(NetResponse<String> response) {
                            // An empty ListPage, with no cards and no next token, is returned when
                            // the response or body is null or parsing yields nothing.
                            ListPage page = new ListPage();
                            if (response != null && response.getBody() != null) {
                                UserMediaPage mediaPage = CardFeedParser.parseBodanResult(response.getBody());
                                if (mediaPage != null) {
                                    ListPage temp = BBMusicListFragmentNew.this.convertToCardItem(mediaPage);
                                    if (temp != null) {
                                        if (BBMusicListFragmentNew.this.mIsRefresh) {
                                            BBMusicListFragmentNew.this.mPageToken = "1";
                                        }
                                        // The token the server returns through convertToCardItem
                                        // is replaced by a locally counted one, for example "2"
                                        // when mPageToken is "1". This relies on mPageToken
                                        // holding an integer string, because Integer.parseInt
                                        // throws otherwise.
                                        page.nextToken = String.valueOf((Integer.parseInt(BBMusicListFragmentNew.this.mPageToken) + 1));
                                        page.cards = temp.cards;
                                    }
                                }
                            }

                            // This check is still reached here, but onCreate sets
                            // shouldNumberCards false, so this subclass's cards are never
                            // numbered.
                            if (BBMusicListFragmentNew.this.mCardAdapter != null && BBMusicListFragmentNew.this.mCardAdapter.isEmpty()) {
                                if (BBMusicListFragmentNew.this.shouldNumberCards && !CollectionUtil.empty(page.cards)) {
                                    int num = 1;
                                    for (CardDataItemForMain cardItem : page.cards) {
                                        cardItem.setIndex(num++);
                                    }
                                }
                            }
                            return page;
                        }
                    };
                }
            };
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come after super.onCreate, because the base onCreate sets the flag back to
            // true.
            shouldNumberCards = false;
        }
    }

    @Override
    public void onShowEmptyListUi() {
        //相关配乐列表没有更多提示UI控制
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NOData_Tip_Music, null);
        }
    }

    @Override
    public String getNoMoreDataHint(Context context) {
        return context.getResources().getString(R.string.bb_list_footer_end);
    }

    @Override
    public int canShowFootLoadMoreView() {
        return 0;
    }

    @Override
    public boolean isNeedRefreshOnCreate() {
        return false;
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // Runs after super.initViews and uses mTips without a null check. The value 48 equals
        // Android's Gravity.TOP constant.
        mTips.setGravityAndOffset(48, -135);
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getActivity(), this) {
            @Override
            public RequestParser createParser() {
                return new RequestParser<ListPage>() {
                    @NonNull
                    @Override
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("audioId", BBMusicListFragment.this.audioId);
                        params.put("type", BBMusicListFragment.this.getType());
                        // The stored token is used only for a load-more that has a token. The
                        // first load and refreshes ask for page "1".
                        if (BBMusicListFragment.this.mIsLoadMore && BBMusicListFragment.this.getPageToken() != null) {
                            params.put("page", BBMusicListFragment.this.mPageToken);
                        } else {
                            params.put("page", "1");
                        }
                        return params;
                    }

                    @Override
                    @NonNull
                    public String getUrl() {
                        return app.api2.WebUrls.VideoApiPaths.audioVideos;
                    }

                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        // The response is turned into a page in three steps: parse the body,
                        // convert each media item to a card, then count the next token.
                        ListPage page = new ListPage();
                        if (response != null && response.getBody() != null) {
                            UserMediaPage mediaPage = CardFeedParser.parseBodanResult(response.getBody());
                            if (mediaPage != null) {
                                ListPage temp = BBMusicListFragment.this.convertToCardItem(mediaPage);
                                if (temp != null) {
                                    if (BBMusicListFragment.this.mIsRefresh) {
                                        // On a refresh the counter restarts, so the next token
                                        // becomes "2" whatever page was loaded before.
                                        BBMusicListFragment.this.mPageToken = "1";
                                    }
                                    // Counts the next page from the current token, for example "3"
                                    // gives nextToken "4". Integer.parseInt throws if mPageToken
                                    // is not numeric.
                                    page.nextToken = String.valueOf((Integer.parseInt(BBMusicListFragment.this.mPageToken) + 1));
                                    page.cards = temp.cards;
                                }
                            }
                        }

                        // An empty adapter means this is the first page. Its cards get indexes 1,
                        // 2, 3 and so on, and pages added later keep their default index.
                        if (BBMusicListFragment.this.mCardAdapter != null && BBMusicListFragment.this.mCardAdapter.isEmpty()) {
                            if (BBMusicListFragment.this.shouldNumberCards && !CollectionUtil.empty(page.cards)) {
                                int num = 1;
                                for (CardDataItemForMain cardItem : page.cards) {
                                    cardItem.setIndex(num++);
                                }
                            }
                        }
                        return page;
                    }
                };
            }
        };
    }

    @Override
    @NonNull
    public ListPage convertToCardItem(UserMediaPage mediaPage) {
        // Wraps each media item, in order, in its own card. If the page or its media list is null,
        // cards stays unset.
        ListPage page = new ListPage();

        if (mediaPage != null) {
            // The server's token is set here, but parse overwrites nextToken with its own count.
            page.nextToken = mediaPage.getPageToken();

            List<BbMediaItem> items = mediaPage.getMedias();
            if (items != null) {
                List<CardDataItemForMain> cardItems = new ArrayList<>();
                int count = items.size();

                for (int i = 0; i < count; i++) {
                    CardDataItemForMain cardItem = new CardDataItemForMain(CardType.Friends_Music_Item);
                    cardItem.addMediaItem(items.get(i));
                    cardItems.add(cardItem);
                }

                page.cards = cardItems;

                // Positions are tagged with list type 55, the same value passed to
                // FriendsPlayFragment and to the play report.
                StatisticsHelper.assignPositions(cardItems, 55);
            }
        }

        return page;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shouldNumberCards = true;
        // Seeds a numeric token so that parse's Integer.parseInt has a value before the first
        // refresh or load-more.
        mPageToken = "1";
        // The "aid" argument takes priority; saved state is read only when it left audioId empty.
        Bundle args = getArguments();
        if (args != null) {
            audioId = IntentUtils.getStringExtra(args, "aid");
        }
        // Fall back to the saved state when no argument supplied the audio id
        if (TextUtils.isEmpty(audioId) && savedInstanceState != null) {
            audioId = IntentUtils.getStringExtra(savedInstanceState, "aid");
        }
    }

    @Override
    public CardEventListener getCardEventListener() {
        // Casts the context to Activity, so the fragment must be attached to an Activity when this
        // is called.
        return new BBMusicListFragment.MusicCardListener((Activity) getContext());
    }

    public class MusicCardListener extends CardItemClickHandler {

        public MusicCardListener(Activity activity) {
            super(activity);
        }

        @Override
        public void dispatchPlay(CardDataItemForMain item, boolean loadMore, CardViewData viewHolder, int descCardIndex) {
            // The whole adapter list, not just the tapped card, is expanded and cached. This lets
            // the player continue through the same list. It happens before super.dispatchPlay so
            // the caches are filled when the parent handler runs.
            List<CardDataItemForMain> datas = BBMusicListFragment.this.mCardAdapter.getItems();
            if (datas != null && !datas.isEmpty()) {
                List<CardDataItemForMain> expandedList = CardExpander.expandFriendsPlayCards(datas);
                FriendsPlayFragment.cachedCardList = expandedList;
                FriendsPlayFragment.cachedSourceTag = BBMusicListFragment.this.mPageToken;
                // The index comes from the unexpanded adapter list, and is -1 if the item is not
                // found there.
                FriendsPlayFragment.cachedCardIndex = datas.indexOf(item);
                FriendsPlayFragment.cachedListType = 55;
                FriendsPlayFragment.cachedSecondaryTag = BBMusicListFragment.this.audioId;
                FriendsPlayFragment.cachedExtraTag = BBMusicListFragment.this.getType();

                // Assigns statistics positions to the expanded list under list type 55.
                StatisticsHelper.assignPositions(expandedList, 55);
            }
            super.dispatchPlay(item, loadMore, viewHolder, descCardIndex);
            // The play report is sent only for cards that carry a media item.
            BbMediaItem media = item.getMediaItem();
            if (null != media) {
                // Reports the play under list type 55 with the media id and the fixed value "1".
                StatisticsReporter.getInstance().reportMusicPagePlay(55,
                        media.getMediaId(),
                        String.valueOf(1));
            }
        }

        @Override
        public void playSquareVideo(CardDataItemForMain item, CardViewData viewHolder) {
            // Fills the same static caches as dispatchPlay before the parent plays the video.
            List<CardDataItemForMain> datas = BBMusicListFragment.this.mCardAdapter.getItems();
            if (datas != null && !datas.isEmpty()) {
                List<CardDataItemForMain> expandedList = CardExpander.expandFriendsPlayCards(datas);
                FriendsPlayFragment.cachedCardList = expandedList;
                // Unlike dispatchPlay, an empty token falls back to "1" here.
                FriendsPlayFragment.cachedSourceTag = TextUtils.isEmpty(BBMusicListFragment.this.mPageToken)
                        ? "1" : BBMusicListFragment.this.mPageToken;
                FriendsPlayFragment.cachedCardIndex = datas.indexOf(item);
                FriendsPlayFragment.cachedListType = 55;
                FriendsPlayFragment.cachedSecondaryTag = BBMusicListFragment.this.audioId;
                FriendsPlayFragment.cachedExtraTag = BBMusicListFragment.this.getType();

                StatisticsHelper.assignPositions(expandedList, 55);
            }
            super.playSquareVideo(item, viewHolder);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores only a non-empty id. onCreate reads it back under the same "aid" key when no
        // argument supplies one.
        if (!TextUtils.isEmpty(audioId)) {
            outState.putString("aid", audioId);
        }
        super.onSaveInstanceState(outState);
    }
}
