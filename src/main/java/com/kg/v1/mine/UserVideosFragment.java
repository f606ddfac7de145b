/*
 * Shows the signed-in user's own videos as a pull-to-refresh card list that pages forward with a
 * token. getRequestUri and getRequestParams describe each request, and parse turns the JSON reply
 * into cards. parse also stores the page token that the next getRequestParams call sends and that
 * isCanLoadMore reports on. The top bar closes the screen or opens the drafts list, and onResume
 * and onPause report the page's start and end to two analytics trackers.
 */
package com.kg.v1.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.lanveto.player.R;
import com.google.gson.Gson;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import api.UserMediaPage;
import com.kg.v1.view.VSTopBar;

import annotation.NonNull;

import app.api2.WebUrls;
import app.cards.CardFeedParser;
import app.statistics.StatisticsHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import analytics.MapEventSender;
import analytics.SessionTracker;

import org.solvetra.qskinloader.SkinManager;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.UIUtils;

public class UserVideosFragment extends AbsCardFragmentDefaultPullToRefreshForMain {
    public VSTopBar topBar;
    /**
     * Null until a reply is parsed, then holds the reply's token; while it is empty, requests
     * leave it out, which asks for the first page.
     */
    public String pageToken;
    /**
     * Starts true so loading more is allowed before any reply arrives; it turns false once a
     * parsed reply carries an empty token.
     */
    private boolean hasMorePages = true;

    public static UserVideosFragment newInstance() {
        UserVideosFragment fragment = new UserVideosFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createHeaderView() {
        // An 8dp blank spacer; it gets AbsListView layout params so it can sit as a list row.
        int pxHeight = UIUtils.dipToPx(getContext(), 8);
        View headerView = new View(getContext());
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, pxHeight));
        return headerView;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in mViewi and reused, so a later call skips setup and returns
        // the same view; topBar must be looked up before initTopBar uses it.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_user_videos, container, false);
            topBar = (VSTopBar) mView.findViewById(R.id.userVideosTopBar);
            initTopBar();
            super.onCreateView();
            mTips.setStyle(true);
        }

        return mView;
    }

    private void initTopBar() {
        topBar.setCentreText(R.string.kg_mine_videos);

        topBar.setRightText(R.string.kg_mine_drafts, true);
        topBar.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }

        });
        topBar.setOnRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Fragment.startActivity throws when the fragment is not attached, so the click is
                // dropped instead.
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent();
                // Implicit intent by action only, so whichever activity declares this action
                // handles it.
                intent.setAction("com.yixia.plugin.tools.action.DRAFT_LIST");
                startActivity(intent);
            }

        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SkinManager.with(mView).cleanAttrs(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Uses the same page name as onResume so each start has a matching end.
        MapEventSender.onPageEnd("userVideos");
        analytics.SessionTracker.onPageEnd("userVideos");
    }

    @Override
    public void onResume() {
        super.onResume();
        MapEventSender.onPageStart("userVideos");
        analytics.SessionTracker.onPageStart("userVideos");
    }

    @Override
    public int getListViewId() {
        return R.id.userVideosListView;
    }

    @Override
    public String getRequestUri() {
        return WebUrls.VideoApiPaths.userVideos;
    }

    @Override
    public Map<String, Object> getRequestParams() {
        // For example, a pageToken of "abc" gives {userId, pageToken: "abc"}, while a null or
        // empty token sends only userId.
        HashMap<String, Object> params = new HashMap<>();
        KgUserInfo userInfo = KgUserInfo.getInstance();
        params.put("userId", userInfo.getUserId());
        if (!TextUtils.isEmpty(pageToken)) {
            params.put("pageToken", pageToken);
        }
        return params;
    }

    @Override
    public String getRequestCid() {
        return null;
    }

    @Override
    public List<CardDataItemForMain> parse(String json) {
        // Gson throws on malformed JSON; a reply that parses to null or has no media list yields
        // an empty list and leaves pageToken and hasMorePages unchanged.
        UserMediaPage userMedias = new Gson().fromJson(json, UserMediaPage.class);
        if (userMedias != null && userMedias.getMedias() != null) {
            pageToken = userMedias.getPageToken();
            // A reply without a next token marks the end of the list, so no more pages are
            // requested.
            hasMorePages = !TextUtils.isEmpty(pageToken);
            List<CardDataItemForMain> cards = CardFeedParser.buildMediaCards(userMedias.getMedias());
            StatisticsHelper.assignPositions(cards, 8);
            return cards;
        }
        return new ArrayList<>();
    }

    @Override
    public boolean isCanLoadMore() {
        return hasMorePages;
    }

    @Override
    public boolean isPullModeBoth() {
        return false;
    }

    @Override
    public boolean isCanRetry() {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
