/*
 * Shows the users a given user follows, and is the base class for the fan list. onCreate reads a
 * BbMediaUser from the "paramsForUser" argument, and isMine, the title and the request's desUserId
 * all depend on it. It also sends a page-show statistic chosen by isFanList. Pages come from the
 * follow sort-list endpoint, keyed by a server-supplied pageToken that is empty on a fresh load.
 * While the view exists the fragment is registered with EventBus; a follow event sets
 * mIsNeedRefresh and the next onResume reloads the list.
 */
package com.kg.v1.friends.user.base;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Keep;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.MediaUserPage;

import adolescent.AdolescentModeHelper;
import app.api2.WebUrls;
import app.cardlist.BaseCardListFragment;
import app.cards.CardFeedParser;
import app.statistics.StatisticsReporter;
import app.userhome2.SafeMessageHandler;
import app.video.PlayerCallbackProxy;

import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.recyclerview.LLinearLayoutManager;
import com.pelteno.view.Tips;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;

import annotation.NonNull;
import annotation.Nullable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.yixia.component.third.net.model.NetResponse;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.IntentUtils;
import video.yixia.tv.lab.utils.StringUtils;

@Keep
public class BBUserFollowUserListFragment extends BaseCardListFragment<BaseCardListFragment.ListPage>
        implements View.OnClickListener {
    /**
     * Set in initViews; subclasses change its text after calling super.initViews.
     */
    public TextView mTitleView;
    /**
     * The user whose list is shown; stays null when the argument is absent or of another type, in
     * which case isMine is false and desUserId is sent empty.
     */
    public BbMediaUser mBbMediaUser;
    /**
     * Set by onFollowEvent and cleared by onResume, so several follow events before a resume lead
     * to a single refresh.
     */
    public boolean mIsNeedRefresh;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LLinearLayoutManager(getContext());
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView ties event delivery to the view's
        // lifetime.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(UpdateFollow event) {
        // The reload is deferred to onResume instead of running here, and a fragment whose owner
        // is no longer alive is not flagged.
        if (SafeMessageHandler.isOwnerAlive(this)) {
            mIsNeedRefresh = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsNeedRefresh) {
            mIsNeedRefresh = false;
            this.onRefresh();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable params = IntentUtils.getSerializableExtra(getArguments(), "paramsForUser");

        if (savedInstanceState != null) {
            params = IntentUtils.getSerializableExtra(getArguments(), "paramsForUser");
        }

        // Anything other than a BbMediaUser is ignored, leaving mBbMediaUser null and skipping the
        // statistic below.
        if (params != null && params instanceof BbMediaUser) {
            mBbMediaUser = (BbMediaUser) params;
        }

        if (mBbMediaUser != null) {
            // isFanList is overridable and is called during onCreate, so overrides must not depend
            // on views or fields set later; the fan subclass returns a constant.
            if (isFanList()) {
                HashMap<String, String> params2 = new HashMap<>();
                String userId = StringUtils.maskNull(mBbMediaUser.getUserId());
                params2.put("uid", userId);
                StatisticsReporter.sendStatistic("myFans_page_show", params2);
            } else {
                HashMap<String, String> params2 = new HashMap<>();
                String userId = StringUtils.maskNull(mBbMediaUser.getUserId());
                params2.put("uid", userId);
                StatisticsReporter.sendStatistic("myFollowed_page_show", params2);
            }
        }
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        // The back arrow is made visible and routed to onClick, which finishes the activity.
        View v = rootView.findViewById(R.id.title_back_img);
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(this);

        mTitleView = (TextView) rootView.findViewById(R.id.title);
        mTitleView.setVisibility(View.VISIBLE);
        mTitleView.setText(getString(R.string.kg_followers,
                getString(isMine() ? R.string.kg_me : R.string.kg_ta)));

        // The search button appears only when isShowAddFriend allows it: not in adolescent mode
        // and never in the fan list.
        if (isShowAddFriend()) {
            ImageView mFinderButton = (ImageView) rootView.findViewById(R.id.title_more_tx);
            mFinderButton.setVisibility(View.VISIBLE);
            // The 13dp right margin is applied only when the button sits in a RelativeLayout;
            // other layout params are set back unchanged.
            ViewGroup.LayoutParams params = mFinderButton.getLayoutParams();
            if (params != null && params instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) params).rightMargin = UIUtils.dipToPx(getContext(), 13);
            }
            mFinderButton.setLayoutParams(params);
            mFinderButton.setImageResource(R.mipmap.poly_v2_home_search_dmodel);
            mFinderButton.setOnClickListener(this);
        }
    }

    /**
     * Compares the shown user's id with the logged-in user's id, passing both through maskNull;
     * with no shown user the result is false.
     */
    public boolean isMine() {
        return mBbMediaUser != null
                && StringUtils.maskNull(mBbMediaUser.getUserId())
                .equals(StringUtils.maskNull(KgUserInfo.getInstance().getUserId()));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.bb_simple_list_view_with_nav;
    }

    @Override
    public SimpleListDataPresent onAttachListDataPresent() {
        return new SimpleListDataPresent(getContext(), this) {

            @Override
            public RequestParser createParser() {
                return new RequestParser<ListPage>() {
                    @Override
                    public Map<String, Object> getRequestParams() {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("sort", "pulishTime");
                        // A fresh load, or a load-more with no token yet, sends an empty
                        // pageToken; a load-more sends the token the previous parse stored from
                        // the server.
                        if (!mIsLoadMore || getPageToken() == null) {
                            params.put("pageToken", "");
                        } else {
                            params.put("pageToken", mPageToken);
                        }
                        // desUserId is only sent when the list belongs to someone else, with an
                        // empty id if no user was passed in.
                        if (!isMine()) {
                            String userId = (mBbMediaUser != null ? mBbMediaUser.getUserId() : "");
                            params.put("desUserId", userId);
                        }
                        return params;
                    }

                    @NonNull
                    @Override
                    public String getUrl() {
                        return WebUrls.CommentApiPaths.userFollowSortList;
                    }

                    @Override
                    public ListPage parse(NetResponse<String> response) {
                        ListPage page = new ListPage();
                        if (response != null && response.getBody() != null) {
                            MediaUserPage userPage = CardFeedParser.parseSimpleResult(response.getBody());
                            if (userPage != null) {
                                List<CardDataItemForMain> cards = CardFeedParser.buildUserCards(userPage.getUsers(),
                                        5);
                                // A null card list is replaced by an empty one, so any parsed
                                // response yields a non-null card list.
                                page.cards = cards == null ? new ArrayList<>() : cards;
                                // The next token is taken from the server response as it is,
                                // rather than counted locally as in the fan list.
                                page.nextToken = userPage.getPageToken();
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
        if (this.mTips != null) {
            this.mTips.showTip(Tips.TipType.NoDataTip_Follow, getResources().getString(R.string.tv_no_follow_tip));
        }
    }

    public boolean isFanList() {
        return false;
    }

    public boolean isShowAddFriend() {
        if (AdolescentModeHelper.getInstance().isActive()) {
            return false;
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the user under the same key that onCreate reads, and only when one exists.
        if (mBbMediaUser != null) {
            outState.putSerializable("paramsForUser", mBbMediaUser);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The view id picks the action: the back arrow closes the activity, and the title button
        // opens the search page.
        if (id == R.id.title_back_img) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else if (id == R.id.title_more_tx) {
            PlayerCallbackProxy.getInstance().openSearchPage(getActivity(), String.valueOf(69));
        }
    }

    @Override
    public void handleMessageImpl(Message msg) {
    }
}
