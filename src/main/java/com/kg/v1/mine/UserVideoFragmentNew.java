package com.kg.v1.mine;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.kg.v1.card.CardDataItemForMain;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import app.api2.WebUrls;
import page.PageOperator;
import app.cardlist.BaseCardListFragment;
import com.kg.v1.friends.user.base.SimpleListDataPresent;
import app.cards.CardFeedParser;
import tv.yixia.component.third.net.model.NetResponse;

/**
 * A list page of the signed-in user's dots in one review state (v3/mark/muid/list.json), one card each, page by
 * page. The state is the "state" of the page's statistic extras (none: 0, waiting for review); the source is the
 * "from" the page was opened with.
 */
public class UserVideoFragmentNew extends BaseCardListFragment {

    public static final int PAGE_SIZE = 20;

    public int fromSource;

    /** the page that holds this list, told after each load whether the list has cards */
    public PageOperator operator;

    /** the source this page stands for in its holder (the "from" that arguments may still override) */
    public void setIndex(int index) {
        fromSource = index;
    }

    public void setOperator(PageOperator operator) {
        this.operator = operator;
    }

    @Override
    public void onLoadDataSucc(@NonNull ListPage listPage) {
        super.onLoadDataSucc(listPage);
        if (operator != null && mCardAdapter != null) {
            operator.cmd(mCardAdapter.isEmpty() ? 0 : 1, fromSource);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            fromSource = getArguments().getInt("from", fromSource);
        }
        super.onCreate(savedInstanceState);
    }

    /** what the page's statistics carry; its "state" is the review state the list shows */
    public HashMap<String, Object> getStatisticExtras() {
        return new HashMap<>();
    }

    private int listState() {
        Object state = getStatisticExtras().get("state");
        return state instanceof Integer ? (Integer) state : 0;
    }

    /** the delayed client-show message of the list (MSG_ClientShow) counts the cards shown */
    @Override
    public void handleMessageImpl(Message msg) {
        if (msg.what == MSG_ClientShow) {
            startCalculateClientShow();
        }
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getContext(), this) {
            @Override
            public SimpleListDataPresent.RequestParser createParser() {
                return new SimpleListDataPresent.RequestParser<ListPage>() {
                    @NonNull
                    @Override
                    public String getUrl() {
                        return WebUrls.VideoApiPaths.markMuidList;
                    }

                    @NonNull
                    @Override
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("state", listState());
                        params.put("page", mIsRefresh || TextUtils.isEmpty(mPageToken) ? "1" : mPageToken);
                        params.put("size", PAGE_SIZE);
                        return params;
                    }

                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        ListPage page = new ListPage();
                        if (response == null || response.getBody() == null) {
                            return page;
                        }
                        List<CardDataItemForMain> cards = CardFeedParser.parseMarkCards(response.getBody(), fromSource);
                        if (cards != null) {
                            int asked = mIsRefresh || TextUtils.isEmpty(mPageToken) ? 1 : Integer.parseInt(mPageToken);
                            page.cards = cards;
                            page.hasMore = cards.size() >= PAGE_SIZE;
                            page.nextToken = String.valueOf(asked + 1);
                        }
                        return page;
                    }
                };
            }
        };
    }
}
