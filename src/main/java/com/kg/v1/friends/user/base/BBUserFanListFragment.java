/*
 * Shows the users who follow a given user, reusing the follow-list screen with its own fans title,
 * request and empty tip. Pages are numbered from 1, and each parsed response sets the next token
 * to the current page plus one, so load-more asks for the following page number. Follow events are
 * ignored, and the add-friend button stays hidden.
 */
package com.kg.v1.friends.user.base;

import android.os.Message;
import android.support.annotation.Keep;
import android.view.View;

import api.MediaUserPage;

import app.api2.WebUrls;
import app.cards.CardFeedParser;

import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;

import annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;

@Keep
public class BBUserFanListFragment extends BBUserFollowUserListFragment {
    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // Runs after the parent has found and shown the title view, so the followers title the
        // parent set is replaced with the fans title for "me" or the other user.
        mTitleView.setText(getString(R.string.tv_mine_fans,
                getString(isMine() ? R.string.kg_me : R.string.kg_ta)));
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getContext(), this) {

            @Override
            public RequestParser createParser() {
                return new RequestParser<ListPage>() {
                    @Override
                    public Map<String, Object> getRequestParams() {
                        Map<String, Object> params = new HashMap<String, Object>();

                        // the fan list is paged by number, starting at 1
                        String nextPage = getPageToken();
                        // A fresh load, or a load-more before any token exists, restarts at page
                        // 1; otherwise the token stored by the last parse is kept, e.g. "3" after
                        // page 2 was loaded.
                        if (!mIsLoadMore || nextPage == null) {
                            mPageToken = "1";
                        }

                        if (mPageToken != null) {
                            // The token is parsed as an integer; the tokens this parser writes are
                            // decimal page numbers.
                            params.put("page", Integer.parseInt(mPageToken));
                        }

                        // desUserId is only added when viewing another user's fans; with no user
                        // object an empty id is sent.
                        if (!isMine()) {
                            BbMediaUser bmu = mBbMediaUser;
                            params.put("desUserId", (bmu != null ? bmu.getUserId() : ""));
                        }
                        params.put("size", 30);

                        return params;
                    }

                    @NonNull
                    @Override
                    public String getUrl() {
                        return WebUrls.VideoApiPaths.fanList;
                    }

                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        ListPage page = new ListPage();
                        if (response != null && response.getBody() != null) {
                            MediaUserPage userPage = CardFeedParser.parseSimpleResult(response.getBody());
                            if (userPage != null) {
                                List<CardDataItemForMain> dataList;
                                // A null user list is still handed to buildUserCards, while an
                                // empty list skips it and yields a new empty card list.
                                if (userPage.getUsers() == null || userPage.getUsers().size() > 0) {
                                    dataList = CardFeedParser.buildUserCards(userPage.getUsers(), 6);
                                } else {
                                    dataList = new ArrayList<>();
                                }
                                page.cards = dataList;
                                // A refresh response resets to page 1, so the next token becomes
                                // "2" whatever page an earlier load-more had reached.
                                if (mIsRefresh) {
                                    mPageToken = "1";
                                }
                                // The next token is the current page plus one, e.g. page "4" gives
                                // "5"; when the body or parsed page is null, both token and cards
                                // stay unset.
                                page.nextToken = String.valueOf(Integer.parseInt(mPageToken) + 1);
                            }
                        }
                        return page;
                    }
                };
            }
        };
    }

    @Override
    public void onShowEmptyListUi() {
        if (mTips != null) {
            mTips.showTip(Tips.TipType.NOData_Tip_NO_FANS, getResources().getString(R.string.tv_no_has_fans_tip));
        }
    }

    @Override
    public void handleMessageImpl(Message msg) {}

    /**
     * Read by the parent's onCreate to send the fans page-show statistic instead of the followed
     * one.
     */
    @Override
    public boolean isFanList() {
        return true;
    }

    @Override
    public boolean isShowAddFriend() {
        return false;
    }

    /**
     * Overrides the parent's subscriber so follow changes never mark this list for a refresh on
     * resume.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow event) {
        // nothing
    }
}
