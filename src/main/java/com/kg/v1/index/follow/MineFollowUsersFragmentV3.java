package com.kg.v1.index.follow;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import api.MediaUserPage;
import api.ServerResult;

import app.cards.CardFeedParser;

import app.card.click.CardItemClickHandler;
import app.card.click.SimpleCardAdapter;

import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUserDetails;
import com.pelteno.view.Tips;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.eventbus.UpdateFollow;

import app.follow.ChannelListView;
import app.follow.FollowEventPoster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.media2.ChannelItem;
import app.media2.RecommendFeed;

import app.api2.WebUrls;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.solvetra.qskinloader.SkinManager;

import app.statistics.StatisticsReporter;

import analytics.MapEventSender;
import analytics.SessionTracker;

import tv.yixia.component.third.net.utils.GsonWrapper;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.utils.CollectionUtil;

/**
 * Loads in two phases: the followed-channel request via the presenter, then the followed-users
 * request. isChannelRequestFinished picks the endpoint, params and parser for each request.
 */
public final class MineFollowUsersFragmentV3 extends AbsCardFragmentDefaultPullToRefreshForMain
        implements View.OnClickListener, AdapterView.OnItemClickListener, HomeFollowContract.HomeFollowView {

	public static final class Companion {
		public Companion() {
		}

		public final int getMsgLoadData() {
			return MSG_LOAD_DATA;
		}
	}

	public static final Companion Companion = new Companion();
	/**
	 * The worker-handler message that starts the first load. It is sent with a delay from
	 * onCreateView.
	 */
	public static int MSG_LOAD_DATA = 1000;
	public SimpleCardAdapter mAdapter;
	public HomeFollowPresenter presenter;
	public boolean isChannelRequestFinished;
	public boolean isUserRequestFinished;
	public CardItemClickHandler mCardEventListenerDefault;
	public boolean mIsNeedUpdateData;

	@Override
	public Context getCtx() {
		return null;
	}

	@Override
	public String getRequestCid() {
		return null;
	}

	@Override
	public int getListViewId() {
		return R.id.kg_follow_user_list_view;
	}

	@Override
	public boolean isCanLoadMore() {
		return true;
	}

	@Override
	public boolean isRefreshData() {
		return false;
	}

	@Override
	public boolean isPullModeBoth() {
		return false;
	}

	@Override
	public SimpleCardAdapter createCardAdapter() {
		if (mCardEventListenerDefault == null) {
			mCardEventListenerDefault = new CardItemClickHandler(getActivity());
		}
		if (mAdapter == null) {
			mAdapter = new SimpleCardAdapter(getActivity(), mCardEventListenerDefault);
		}
		return mAdapter;
	}

	@Override
	public View createHeaderView() {
		return null;
	}

	@Override
	public boolean isCanRetry() {
		return true;
	}

	// Switches from the channel request to the followed-users request.
	private void fillDataUpDefaultSize() {
		// The flag must flip before requestData so getRequestUri and getRequestParams switch to
		// the users endpoint.
		isChannelRequestFinished = true;

		if (mDataRequest != null) {
			mDataRequest.reset();
		}

		requestData();
	}

	@Override
	public Map<String, Object> getRequestParams() {
		Map<String, Object> params = new HashMap<>();
		// Channel phase: the presenter fills the params. User phase: results are sorted by publish
		// time and paged with mPageToken, which parse() stores from each user page.
		if (!isChannelRequestFinished) {
			presenter.getMineChannelRequestParams(params);
		} else {
			params.put("sort", "pulishTime");
			params.put("reddot", "1");
			params.put("pageToken", mPageToken);
		}
		return params;
	}

	@Override
	public String getRequestUri() {
		if (!isChannelRequestFinished) {
			return presenter.getMineChannelRequestUri();
		} else {
			return WebUrls.CommentApiPaths.userFollowSortList;
		}
	}

	@Override
	public void handleMessageImpl(Message msg) {
		// Once detached, messages are dropped and super is not called either.
		if (!isAdded()) return;
		if (msg.what == MSG_LOAD_DATA) {
			requestData();
		}
		super.handleMessageImpl(msg);
	}

	@Override
	public Tips.TipType getTipType() {
		return Tips.TipType.NoDataTip_Follow;
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public boolean noMoreDataTip() {
		// Only the users phase pages. Its end is reached after a user request failure with no page
		// token left.
		return isUserRequestFinished && (TextUtils.isEmpty(mPageToken));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.follow_more_txt) {
			ChannelListView.FollowTracker.openFollowMore(getContext(), false);
			StatisticsReporter.getInstance().reportFollowTabClick("5", null, null, String.valueOf(6));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object companion = HomeFollowPresenter.Companion;
		Context context = getContext();
		presenter = new HomeFollowPresenter(context, this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
	                         ViewGroup container,
	                         Bundle savedInstanceState) {
		// Registers on every onCreateView call, paired with the unregister in onDestroyView, even
		// when the cached mView is reused.
		EventBus.getDefault().register(this);
		if (mView == null) {
			mView = View.inflate(getContext(), R.layout.kg_follow_user_list_ui_v2, null);
			SkinManager.getInstance().applySkin(mView, true);
			mView.findViewById(R.id.follow_more_txt).setOnClickListener(this);
			mView.findViewById(R.id.follow_more_tip_fl).setOnClickListener(this);
			// Automatic requesting is turned off so the only first load is the delayed
			// MSG_LOAD_DATA below, 350 ms after the view is built.
			setNeedRequest(false);
			super.onCreateView();
			mWorkerHandler.sendEmptyMessageDelayed(MSG_LOAD_DATA, 350);
			ListView listView = mListView.getRefreshableView();
			listView.setOnItemClickListener(this);
		}
		return mView;
	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	@Subscribe
	public final void onUpdateFollow(
			UpdateFollow follow) {
		// Updates with source 6005 are ignored. Any other source restarts both phases from
		// scratch.
		if(follow.source != 6005) {
			isChannelRequestFinished = false;
			isUserRequestFinished = false;
			mPageToken = "";
			resetToInit();
			requestData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCardAdapter != null) {
			List<CardDataItemForMain> data = mCardAdapter.getDataList();
			if (data != null) {
				// The row id is used as the index into the adapter list.
				CardDataItemForMain item = data.get((int) id);
				if (item.getMediaItem() != null) {
					BbMediaItem userDetails = item.getMediaItem();
					userDetails.setNewUpdate(false);
					StatisticsReporter.getInstance().reportClickUser(userDetails.getMediaId(), 2);
					FollowEventPoster.showMoreFollow(true);
					mCardAdapter.notifyDataSetChanged();
					FollowEventPoster.showRedDot(userDetails.getMediaId(), 1);

				} else if (item.getUserDetails() != null) {
					BbMediaUserDetails userDetails = item.getUserDetails();
					userDetails.setNewUpdate(false);
					StatisticsReporter.getInstance().reportClickUser(userDetails.getUserId(), 2);
					FollowEventPoster.showMoreFollow(true);
					mCardAdapter.notifyDataSetChanged();
					FollowEventPoster.showRedDot(userDetails.getUserId(), 1);
				}

			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MapEventSender.onPagePause("mineSubscript");
		SessionTracker.onPagePause("mineSubscript");
	}

	@Override
	public void onRequestDataSucess(
			List<CardDataItemForMain> parseResult) {
		super.onRequestDataSucess(parseResult);
		// A channel page of fewer than 20 items is topped up with followed users. If there are 20
		// or more, the users phase starts only on a later request failure.
		if (!isChannelRequestFinished && parseResult.size() < 20) {
			fillDataUpDefaultSize();
		}
	}

	@Override
	public void onRequestFail(boolean isNoMoreData) {
		// A channel failure is not shown. It falls through to the users request, and only failures
		// in that phase reach super.
		if (!isChannelRequestFinished) {
			fillDataUpDefaultSize();
		} else {
			if (!isUserRequestFinished) {
				isUserRequestFinished = true;
			}
			super.onRequestFail(isNoMoreData);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MapEventSender.onPageResume("mineSubscript");
		SessionTracker.onPageResume("mineSubscript");

		// The flag is set from outside through the setter and consumed once here.
		if (mIsNeedUpdateData) {
			mIsNeedUpdateData = false;
			resetToInit();
			requestData();
		}
	}

	@Override
	public List<CardDataItemForMain> parse(String result) {
		ServerResult<RecommendFeed> parseResult;
		if (!isChannelRequestFinished) {
			parseResult = null;
			try {
				// Any parse error is swallowed and yields an empty list instead of null.
				parseResult = GsonWrapper.buildGson().fromJson(result, new ParseResultTypeToken().getType());
			} catch (Throwable e) {
				e.printStackTrace();
			}
			if (parseResult != null && parseResult.getData() != null) {
				List<BbMediaItem> recommend = parseResult.getData().getMedias();
				// The capacity is at least 1, so an empty feed gets an ArrayList of capacity 1.
				int size = Math.max(1, recommend.size());
				List<ChannelItem> datas = new ArrayList<>(size);
				for (BbMediaItem idBean : recommend) {
					if (idBean.getBbMediaExt() != null) {
						// Channels with unread items are flagged so their card shows an update.
						if (idBean.getBbMediaExt().getUnReadNum() > 0) {
							idBean.setNewUpdate(true);
						}
					}
					datas.add(idBean);
				}

				List<CardDataItemForMain> recData = CardFeedParser.buildChannelCards(datas, 2);
				return recData == null ? new ArrayList<CardDataItemForMain>() : recData;
			}
			return new ArrayList<>();
		} else if (!isUserRequestFinished) {
			MediaUserPage datapage = CardFeedParser.parseSimpleResult(result);
			if (datapage != null) {
				mPageToken = datapage.getPageToken();
				List<CardDataItemForMain> recData =
						CardFeedParser.buildUserCards(datapage.getUsers(), 1);
				return recData == null ? new ArrayList<CardDataItemForMain>() : recData;
			}
		}
		// Null is returned for an unparsable user page and for any response after the users phase
		// has finished.
		return null;
	}

	@Override
	public void onDisplayMineChannel(List<ChannelItem> recommends,
	                                 boolean isLoadMore,
	                                 boolean isCacheData) {
	}

	@Override
	public void showTip(String msg) {

	}

	@Override
	public void onFetchedRecChannel(List<CardDataItemForMain> recData) {
	}

	@Override
	public void onSubscribeChannelResult(String channelId,
	                                     boolean isSubscribe,
	                                     boolean isSucess,
	                                     int sectionId) {
	}

	public final boolean getMIsNeedUpdateData$bbZalrezo_release() {
		return this.mIsNeedUpdateData;
	}

	public final void setMIsNeedUpdateData$bbZalrezo_release(boolean mIsNeedUpdateData) {
		this.mIsNeedUpdateData = mIsNeedUpdateData;
	}

	@Override
	public void setPullUpRefreshComplete() {
		super.setPullUpRefreshComplete();

		if (mAdapter != null) {
			List<CardDataItemForMain> mSubscribedList = mAdapter.getDataList();
			List<ChannelItem> channelArray = new ArrayList();
			if (!CollectionUtil.empty(mSubscribedList)) {
				for (CardDataItemForMain ic : mSubscribedList) {
					// Each card contributes its media item, or else its user details. Cards with
					// neither are skipped, and the banner is not updated when the adapter list is
					// empty.
					BbMediaItem info = ic.getMediaItem();
					if (info != null) {
						channelArray.add(info);
						continue;
					}

					BbMediaUserDetails info1 = ic.getUserDetails();
					if (info1 != null) {
						channelArray.add(info1);
					}
				}
				FollowEventPoster.updateFollowBanner(false, false, channelArray);
			}
		}
	}
}
