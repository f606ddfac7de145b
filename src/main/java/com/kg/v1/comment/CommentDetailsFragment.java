/*
 * Shows one comment's detail page: a header with the author, text, like count and reply count
 * above a pull-to-refresh list of replies, where the user can reply, like, share and delete.
 * Callers open it through the static overrideRequestShowCommentDetails, which reuses or creates
 * the fragment, calls setCommentBean to copy the media fields and reload, then shows it.
 * getRequestUri and getRequestParams describe the list request, and parse turns each page into
 * cards; on page one parse also builds the header, which display renders when message 9 arrives in
 * handleMessageImpl. Replies go out through CommentManager, and dealWithSendCommentResult inserts
 * each new reply locally and keeps its id so parse drops the server copy. Lifecycle callbacks
 * drive stay-time reports through ActionReporter and exposure tracking through ClientShowHelper.
 */
package com.kg.v1.comment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.prefs3.ConfigManager;
import sharing.AccountLauncher;
import event.UserLoginEvent;
import app.AppContext;
import screen.AdScreenMetrics;

import app.toast.DialogUtils;
import app.util6.ToastUtils;

import com.lanveto.player.R;
import com.android.volley.toolbox.aj_2;
import com.mirovex.commponent.zalrezo.ZalreZoManager;
import com.mirovex.commponent.zalrezo.VideoType;
import com.mirovex.v1.model.CommentBeanMsg;
import com.mirovex.v1.model.CommentResponse;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaUser;
import com.pelteno.card.CardEventListenerApi;
import com.pelteno.view.SwipeBackLayout;
import com.pelteno.view.Tips;
import com.daldevik.module.primaryplayer.PrimaryPlayerCommentCallback;
import com.kg.v1.base.AbsCardFragmentDefaultPullToRefreshForMain;
import com.kg.v1.card.BaseCardEventListener;
import app.card.click.CardAdapter;
import com.kg.v1.card.CardClickParam;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import app.home.feed.CardItemView;
import com.kg.v1.comment.view.CommentCombinationView;
import com.kg.v1.comment.view.CommentInputCallback;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.CommentSupportEvent;
import app.account.ClientShowHelper;
import feature.FeatureSwitch;
import com.kg.v1.mine.CommentManager;
import com.kg.v1.player.model.VideoModel;
import com.kg.v1.redpacket.RedPacketManager;
import com.kg.v1.share.ShareBean;
import com.kg.v1.skin.SkinChangeHelper;
import com.thirdlib.v1.net.ServerApi;

import parser.CommentResponseParser;
import parser.FeedParser;
import model.ChildCommentInfo;
import model.CommentExtraInfo;
import model.CommentHeaderInfo;
import model.CommentInfo;
import model.CommentResultData;

import report.ActionReporter;
import scheme.SchemeWhitelist;
import config.ConfigStore;
import lh.ImagePreCacheManager;
import account.LoginManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.component.third.net.NetGo;
import tv.yixia.component.third.net.callback.StringCallback;
import tv.yixia.component.third.net.convert.StringConvert;
import tv.yixia.component.third.net.model.NetException;
import tv.yixia.component.third.net.model.NetResponse;
import tv.yixia.component.third.net.request.PostRequest;

import video.yixia.tv.lab.logger.DebugLog;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;
import video.yixia.tv.lab.utils.StringUtils;

/**
 * The fragment is its own click listener for the header views and its own swipe-back listener, so
 * a swipe hides it. As the input callback, it receives text typed in the combination view through
 * onGetUserInput.
 */
public class CommentDetailsFragment extends AbsCardFragmentDefaultPullToRefreshForMain
		implements View.OnClickListener, SwipeBackLayout.OnSwipeBackListener, CommentInputCallback {

	/**
	 * Set only by getCardEventListener. Header clicks reuse it to forward like and user-info
	 * events for mCardDataItem, so those clicks send no event until that method has run.
	 */
	private CardEventListenerApi cardEventListener;

	/**
	 * Tag under which overrideRequestShowCommentDetails adds the fragment and later looks it up
	 * again for reuse.
	 */
	public static final String TAG_COMMENT_FRAGMENT = "CommentDetailFragmentInPlayerDetails";

	private final String TAG = "CommentDetailsFragment";

	// 请求参数
	private String mCommentId;

	/**
	 * Ids of replies this fragment posted successfully. They were already added locally at the
	 * top, so parse removes them from server pages, and a successful delete drops the id again.
	 * Created lazily and cleared whenever setCommentBean accepts new input.
	 */
	private List<String> mCommentSendCacheList;

	// 评论内容
	private CommentHeaderInfo commentHeader;

	/**
	 * Card that wraps commentHeader, rebuilt on page one in parse. supportOr checks event ids
	 * against its header, and header clicks pass it to the card event listener.
	 */
	private CardDataItemForMain mCardDataItem;

	/**
	 * Set through attachFromMessageComment. When it carries a comment, parse pins that reply to
	 * the top of page one and removes it from later pages.
	 */
	CommentBeanMsg mCommentBeanMsg;

	private TextView timeTx;
	private TextView replyTx;
	// 是否点赞了
	private TextView supportTx;
	// 评论内容
	private TextView commentContentTx;
	// 没有评论
	private TextView noCommentTipTx;
	// 用户头像
	private ImageView userImg;
	// 用户名
	private TextView userNameTx;
	// 评论分享提示
	private ImageView commentShareTipView;
	// 精选评论标志
	private ImageView featuredCommentTagView;
	// 精选评论标记ImageView的宽度
	private int featuredCommentTagImageWidth;

	/**
	 * When true, display opens the input dialog once after the header is shown and then clears the
	 * flag.
	 */
	private boolean isShowInputDialog;

	protected SwipeBackLayout mSwipeBackLayout;

	/**
	 * These media fields are copied from the BbMediaItem in setCommentBean and reused as report
	 * and request parameters. mContentId is only ever assigned an empty string.
	 */
	private int mCardType;
	private String mMediaId;
	private int mMediaType;
	private String mVideoImageUrl;
	private String mContentId;
	private String mCateId;
	private String mSource;
	private String mChannelId;
	private String mImpressionId;
	/**
	 * Start mark for stay-time reports. It stays zero until first set, and a report is sent only
	 * while it is positive.
	 */
	private long mCommentStayTimeStart;


	private CommentCombinationView mCommentCombinationView;
	private View commentHeaderContentArea;

	/**
	 * Supplied by whoever opened the page. It is told about hides, like toggles and reply-count
	 * changes, and hideSelf sets it to null after notifying it.
	 */
	private PrimaryPlayerCommentCallback mIcommentCallback;

	/**
	 * The card whose reply action last opened the input dialog, or null when the dialog was opened
	 * for the header. sendComment reads it to decide whether the new text answers a child comment.
	 */
	private CardDataItemForMain mCacheCardDataItem;

	/**
	 * Created in initParams during the first onCreateView and refilled by getRequestParams, so
	 * getRequestParams needs the view to have been created.
	 */
	private Map<String, Object> mRequestParams;

	/**
	 * Set when a send fails with needLogin. onUserLoginEvent then resends
	 * mCacheCommentForWaitUserLoginBack, which onCommentChanged also keeps equal to the current
	 * draft.
	 */
	private boolean isNeedSendCommentAfterLogin = false;
	private String mCacheCommentForWaitUserLoginBack;

	/**
	 * Created lazily in setCommentBean and refreshed with the media id, category and channel on
	 * every accepted call. It goes to CommentManager.sendComment and to the input-show report.
	 */
	private VideoModel mVideoModel;

	/**
	 * The item last passed to setCommentBean. The client-show helper receives it when tracking
	 * starts and stops.
	 */
	private BbMediaItem mBbMediaItem;
	/**
	 * Created in onCreate. Every method that uses it checks for null, so exposure tracking does
	 * nothing before onCreate.
	 */
	private ClientShowHelper mClientShowHelper;


	public CommentDetailsFragment() {
	}

	/**
	 * 评论点赞 EventBus事件
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCommentSupportEvent(CommentSupportEvent event) {
		// Only takes effect when the event's comment id matches the header comment.
		supportOr(event.getCmtId(), event.isSupport());
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mClientShowHelper = new ClientShowHelper("5");
	}

	protected int getLayoutRes() {
		return R.layout.kg_v1_comment_details_ly;
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired only once and then kept in mView, so a later onCreateView
		// reuses the same hierarchy. The scroll listener and EventBus registration below run on
		// every call and are paired with the unregister in onDestroyView.
		if (mView == null) {
			mView = View.inflate(getContext(), getLayoutRes(), null);
			SkinManager.getInstance().applySkin(mView, true);

			mSwipeBackLayout = (SwipeBackLayout) mView.findViewById(R.id.swipe_back_layout);
			mSwipeBackLayout.setOnSwipeBackListener(this);

			mCommentCombinationView = (CommentCombinationView) mView
					.findViewById(R.id.comment_input_area);
			mCommentCombinationView.setInputCallback(this);
			mCommentCombinationView.setSource(7);



			// 初始化参数
			initParams();

			super.onCreateView();

			((TextView) mView.findViewById(R.id.title)).setText(R.string.comment_details_title);
			((ImageView) mView.findViewById(R.id.title_more_tx)).setOnClickListener(this);

			// Config width of the featured tag image, defaulting to 0. adjustUserNameTxWidth
			// subtracts it from the space left for the user name.
			featuredCommentTagImageWidth = ConfigStore.getInstance()
					.getInt("kg_featured_comment_tag_image_width", 0);

			SkinManager.with(mCommentCombinationView).setViewAttrs(
					"background", R.color.theme_page_bg_FFFFFF_dmodel)
					.applySkin(false);

			View titleView = mView.findViewById(R.id.id_bb_comment_details_title);
			if (titleView != null) {
				SkinManager.with(titleView).setViewAttrs("background",
						R.color.theme_page_bg_FFFFFF_dmodel).applySkin(true);
			}

			View bg_cover = mView.findViewById(R.id.player_module_comment_bg_cover);
			if (bg_cover != null) {
				SkinManager.with(bg_cover).setViewAttrs("background",
						R.drawable.kk_common_shape_translucent_corner_bg_dmodel).applySkin(false);
			}

			SkinManager.with(mView.findViewById(R.id.tmp_comment_top_line)).setViewAttrs(
					"background", R.color.theme_divider_color_EDEDED_dmodel)
					.applySkin(false);

			SkinManager.with(mListView).setViewAttrs("background",
					R.color.theme_page_bg_F6F6F6_dmodel).applySkin(false);

			mTips.setStyle(true);

		}

		// Every scroll recomputes which reply cards lie inside the exposure band, so the
		// client-show helper follows items as they move.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				startCalculateCommentClientShow();
			}
		});
		EventBus.getDefault().register(this);
		return mView;
	}

	@Override
	public void onViewPositionChanged(float fractionAnchor, float fractionScreen) {
	}

	@Override
	public void swipeBackFinish() {
		// A completed swipe-back hides the fragment the same way the close button does.
		this.hideSelf();
	}

	@Override
	public boolean forbiddenSwipeInSpecialStatus(MotionEvent ev) {
		return false;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Reports only while shown, because onHiddenChanged already reported when the page was
		// hidden. The report is the difference between aj_2.c() and the stored mark, clamped at 0:
		// a mark of 1000 and a current value of 4000 report 3000. The mark then restarts, so the
		// next report counts only what comes after this pause.
		final boolean bIsHidden = this.isHidden();
		if (!bIsHidden) {
			if (mCommentStayTimeStart > 0) {
				ActionReporter.reportCommentStayTime(mMediaId, mMediaType, mCardType, mChannelId, mSource,
						mImpressionId, String.valueOf(7),
						Math.max(0L, aj_2.c() - mCommentStayTimeStart));
			}

			mCommentStayTimeStart = aj_2.c();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!this.isHidden()) {
			// Resuming restarts the mark only when the page is shown. Otherwise the mark is left
			// alone until onHiddenChanged shows the page again.
			mCommentStayTimeStart = aj_2.c();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);

		// Becoming hidden reports the elapsed stay. The mark is reset in both directions, so
		// showing the page again starts a fresh count.
		if (hidden) {
			if (mCommentStayTimeStart > 0) {
				ActionReporter.reportCommentStayTime(mMediaId, mMediaType, mCardType, mChannelId, mSource,
						mImpressionId, String.valueOf(7),
						Math.max(0L, aj_2.c() - mCommentStayTimeStart));
			}
		}

		mCommentStayTimeStart = aj_2.c();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		SkinManager.with(mView).cleanAttrs(true);
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onUserLoginEvent(final UserLoginEvent event) {
		if (DebugLog.isDebug()) {
			DebugLog.d(TAG, "event = " + event);
		}

		// A resend needs both a login event with status 0 and a pending send. The flag is cleared
		// first, so one failed send triggers at most one resend.
		if (0 == event.getStatus() && isNeedSendCommentAfterLogin) {
			isNeedSendCommentAfterLogin = false;
			if (!android.text.TextUtils.isEmpty(mCacheCommentForWaitUserLoginBack)) {
				sendComment(mCacheCommentForWaitUserLoginBack);
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mClientShowHelper != null) {
			// Landscape stops exposure tracking and any other orientation restarts it, but only
			// after onCreate has created the helper.
			if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
				stopCaculateCommentClientShow();
			} else {
				startCalculateCommentClientShow();
			}
		}
	}

	@Override
	protected void startCalculateClientShow() {
		startCalculateCommentClientShow();
	}

	@Override
	protected void stopCalculateClientShow() {
		stopCaculateCommentClientShow();
	}

	/**
	 * Tracking starts only when the fragment is shown, in the foreground, visible to the user and
	 * holding at least one card. Otherwise nothing is started.
	 */
	public void startCalculateCommentClientShow() {
		if (mClientShowHelper != null && !mIsHidden && isForeground && mIsVisibleToUser
				&& mCardAdapter != null && mCardAdapter.getCount() > 0) {
			List<CardItemView> visibleItemList = findCurrentDisplayCommentItemForClientShow();
			mClientShowHelper.startClientShow(mBbMediaItem, visibleItemList, 7);
		} else if (DebugLog.isDebug()) {
		}
	}

	private void stopCaculateCommentClientShow() {
		if (mClientShowHelper != null && mCardAdapter != null && mCardAdapter.getCount() > 0) {
			mClientShowHelper.stopClientShow(mBbMediaItem, 7);
		}
	}

	/**
	 * Collects reply cards whose top edge lies at or below a 16:9 area plus the status bar, and
	 * above the screen height minus the margin_40 dimension. Returns null when baseListView is
	 * null. Example: a width of 1080 and a status bar of 72 give topBorder 1080*9/16+72 = 607+72 =
	 * 679, so a card whose top is at 600 is left out.
	 */
	protected List<CardItemView> findCurrentDisplayCommentItemForClientShow() {
		List<CardItemView> visibleItemList = null;
		if (baseListView != null) {
			//对于评论ClientShow的位置锁定在播放窗口下方
			final int fristVisibleItemIndexAfterHeader = baseListView.getFirstVisiblePosition();
			final int lastVisibleItemIndex = baseListView.getLastVisiblePosition();

			visibleItemList = new ArrayList<CardItemView>();

			final int[] itemViewLocation = new int[2];
			final int topBorder = AdScreenMetrics.getScreenWidth() * 9 / 16 + SystemProperty
					.getStatusBarHeight(getContext());
			final int bottomBorder = AdScreenMetrics.getScreenHeight() - (int) getResources()
					.getDimension(R.dimen.margin_40);


			// getChildAt counts on-screen children from 0, so the loop covers the number of
			// visible positions, not adapter positions. Children that are not CardItemView, such
			// as the header, are skipped.
			for (int i = 0; i <= lastVisibleItemIndex - fristVisibleItemIndexAfterHeader; i++) {
				final View item = baseListView.getChildAt(i);
				if (item instanceof CardItemView) {
					CardItemView cardItemView = (CardItemView) item;
					item.getLocationOnScreen(itemViewLocation);
					if (itemViewLocation[1] >= topBorder
							&& itemViewLocation[1] < bottomBorder) {
						visibleItemList.add(cardItemView);
					}
				}
			}
		}

		return visibleItemList;
	}

	@Override
	protected void handleMessageImpl(Message msg) {
		// Messages can arrive after the fragment has left its activity. Returning early keeps
		// views and resources from being touched then.
		if (getActivity() == null || !isAdded()) {
			return;
		}
		super.handleMessageImpl(msg);
		// Message 9 redraws the header from commentHeader and shows the no-comment tip only when
		// there are no cards. A visible tip view is hidden once a header exists.
		if (msg.what == 9) {
			display();
			if (mCardAdapter == null || mCardAdapter.getCount() == 0) {
				noCommentTipTx.setVisibility(View.VISIBLE);
			} else {
				noCommentTipTx.setVisibility(View.GONE);
			}
			if (mTips.isShown()) {
				if (commentHeader != null) {
					mTips.showTip(Tips.TipType.HideTip);
				}
			}
		}
	}

	@Override
	protected View createHeaderView() {
		// Header views are cached in fields here, and display, supportOr and the click handlers
		// write into them. They stay null until this method has run.
		View view = LayoutInflater.from(getActivity())
				.inflate(R.layout.kg_v1_comment_details_header, null);
		SkinManager.getInstance().applySkin(view, true);
		userImg = (ImageView) view.findViewById(R.id.comment_user_img);
		userNameTx = (TextView) view.findViewById(R.id.comment_user_name_tx);
		timeTx = (TextView) view.findViewById(R.id.comment_time_tx);
		replyTx = (TextView) view.findViewById(R.id.comment_reply_tx);
		supportTx = (TextView) view.findViewById(R.id.comment_support_tx);
		commentContentTx = (TextView) view.findViewById(R.id.comment_content_tx);
		noCommentTipTx = (TextView) view.findViewById(R.id.tv_no_comment_tip);
		commentShareTipView = (ImageView) view.findViewById(R.id.comment_share_tip_view);
		featuredCommentTagView = (ImageView) view.findViewById(R.id.featured_comment_tag_view);

		userImg.setOnClickListener(this);
		commentShareTipView.setOnClickListener(this);
		supportTx.setOnClickListener(this);
		commentHeaderContentArea = view.findViewById(R.id.comment_details_content_area);
		commentHeaderContentArea.setOnClickListener(this);

		replyTx.setOnClickListener(this);
		boolean defaultMode = SkinChangeHelper.getInstance().isDefaultMode();
		// In any skin mode other than the default, the no-comment tip is drawn at half opacity.
		noCommentTipTx.setAlpha(defaultMode ? 1.0f : 0.5f);
		noCommentTipTx.setOnClickListener(this);
		return view;
	}

	@Override
	protected boolean isPullModeBoth() {
		return false;
	}

	@Override
	protected String getLoadCompleteMessage() {
		return getString(R.string.tip_no_more_comment_data);
	}

	@Override
	public String getRequestCid() {
		return null;
	}

	@Override
	public String getRequestUri() {
		return ServerApi.Comment.COMMENT_DETAIL;
	}

	/**
	 * 初始化参数
	 */
	private void initParams() {
		mRequestParams = new HashMap<String, Object>();
	}

	/**
	 * 设置评论参数
	 */
	public void setCommentBean(BbMediaItem bbMediaItem, String cmtId, boolean isShowInputDialog,
			PrimaryPlayerCommentCallback icommentCallback) {
		// Needs both a media item and a non-empty comment id. Otherwise no field changes and only
		// a debug warning is logged.
		if ((bbMediaItem != null) && !TextUtils.isEmpty(cmtId)) {
			this.mBbMediaItem = bbMediaItem;
			mMediaId = bbMediaItem.getMediaId();
			mMediaType = bbMediaItem.getMediaType();
			mCardType = bbMediaItem.getCardType();
			mVideoImageUrl = bbMediaItem.getImageUrl();
			mContentId = "";
			mCateId = bbMediaItem.getCateId();

			mChannelId = bbMediaItem.getChannelId();
			mSource = String.valueOf(bbMediaItem.getSource());
			mImpressionId = bbMediaItem.getImpressionId();

			this.isShowInputDialog = isShowInputDialog;
			mIcommentCallback = icommentCallback;
			// The old id is kept so that switching to a different comment scrolls the list to the
			// top and clears the half-typed reply, while reopening the same comment keeps the
			// draft.
			final String previousCommentId = mCommentId;
			mCommentId = cmtId;
			// Posted-reply ids belong to the previous comment, so they are dropped.
			if (mCommentSendCacheList != null) {
				mCommentSendCacheList.clear();
			}

			if (mVideoModel == null) {
				mVideoModel = new VideoModel(VideoType.LocalVideo);
			}
			mVideoModel.setVideoId(mMediaId);
			mVideoModel.setCateId(mCateId);
			mVideoModel.setChannelId(mChannelId);

			// Before the fragment is attached only the fields are stored, with no view access and
			// no request. A freshly created instance in overrideRequestShowCommentDetails takes
			// this path.
			if (!isAdded()) {
				return;
			}

			if (!TextUtils.equals(cmtId, previousCommentId)) {
				if (null != mListView.getRefreshableView()) {
					((ListView) mListView.getRefreshableView()).setSelection(0);
				}

				mCommentCombinationView.clearInput();
			}

			// Runs only for an attached fragment, after the fields are set, because
			// getRequestParams reads mCommentId and mMediaId when the reload builds its request.
			resetToInit();
			requestData();
		} else {
			if (DebugLog.isDebug()) {
				DebugLog.w(TAG, "show comment detail,but commentId is empty");
			}
		}
	}

	/**
	 * 隐藏评论
	 */
	public void hideSelf() {
		// Any exception from the hide transaction is swallowed, for example one caused by a null
		// fragment manager, so the callback below is still notified.
		try {
			FragmentTransaction delFrag = getFragmentManager().beginTransaction();
			delFrag.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
			delFrag.hide(this);
			delFrag.j();
		} catch (Exception ex) {
		}

		// The opener is notified once and then forgotten, so a second hide does not notify it
		// again.
		if (mIcommentCallback != null) {
			mIcommentCallback.onHideComment();
			mIcommentCallback = null;
		}
	}

	public void supportOr(String cmtId, boolean isSupport) {
		// The like state comes from the event, but the displayed count is read from
		// mCardDataItem's header and then copied into commentHeader.
		CommentHeaderInfo commentContent = (mCardDataItem == null) ? null : mCardDataItem.getCommentHeader();
		if ((commentContent != null) && TextUtils.equals(commentContent.getCmtId(), cmtId)) {
			if (null != supportTx) {
				supportTx.setSelected(isSupport);
				supportTx.setText(commentContent.getSupportCount() + "");
			}

			if (commentHeader != null) {
				commentHeader.setSupported(isSupport);
				commentHeader.setSupportCount(commentContent.getSupportCount());

			}
		}
	}

	/**
	 * With a tag, the name may use the screen width minus dipToPx(131) minus the tag width. If
	 * dipToPx(131) is 393 on a 1080 screen with a 60 tag, the limit is 1080-393-60 = 627. Without
	 * a tag, the name may use the full screen width.
	 */
	private void adjustUserNameTxWidth(boolean hasTag) {
		if (hasTag) {
			if (null != userNameTx && null != featuredCommentTagView && null != commentShareTipView) {
				int maxWidth =
						UIUtils.getScreenWidth(AppContext.getContext()) - UIUtils
								.dipToPx(AppContext.getContext(), 131) - featuredCommentTagImageWidth;
				userNameTx.setMaxWidth(maxWidth);
			}
		} else {
			userNameTx.setMaxWidth(UIUtils.getScreenWidth(AppContext.getContext()));
		}
	}

	/**
	 * With replies it shows " · " plus the count and the kg_comment_how_many_reply text, so 3
	 * replies give " · 3" followed by that text. With 0 replies it shows " · " plus the plain
	 * comment_reply label.
	 */
	private void setReply(CommentInfo commentHeader) {
		String reply;
		if (commentHeader.getReplyCount() > 0) {
			reply = " · " + commentHeader.getReplyCount() + getResources()
					.getString(R.string.kg_comment_how_many_reply);
		} else {
			reply = " · " + getResources().getString(R.string.comment_reply);
		}
		replyTx.setText(reply);
	}

	// 展示
	private void display() {
		// Nothing is drawn until parse has produced a header for page one.
		if (commentHeader == null) {
			return;
		}

		ImagePreCacheManager.getInstance().displayImage(getActivity(), userImg, commentHeader.getUserIcon(),
				com.kuaigeng.video.lib.R.drawable.item_user_icon_placeholder_color);
		userNameTx.setText(commentHeader.getNickName());
		supportTx.setText(String.valueOf(commentHeader.getSupportCount()));
		supportTx.setSelected(commentHeader.isSupported());
		commentContentTx.setText(commentHeader.getContent());

		timeTx.setText(commentHeader.getTime());
		setReply(commentHeader);

		// The input hint addresses the header author, so the default reply target is visible
		// before the user types.
		mCommentCombinationView
				.setCommentInputText(AppContext.getContext().getString(R.string.kg_reply_to_user,
						commentHeader.getNickName()));

		// A featured comment shows the tag image and never the share hint. Any other comment shows
		// the share hint only when it is shareable and a description image URL is configured. An
		// empty URL hides the image and lets the name use the full width.
		if (commentHeader.isFeatured()) {
			String featuredCommentTagUrl = ConfigStore.getInstance()
					.getString("kg_featured_comment_tag_image_url", "");
			if (!TextUtils.isEmpty(featuredCommentTagUrl)) {
				ImagePreCacheManager.getInstance()
						.displayImage(getActivity(), featuredCommentTagView, featuredCommentTagUrl, 0);
				featuredCommentTagView.setVisibility(View.VISIBLE);
				adjustUserNameTxWidth(true);
			} else {
				featuredCommentTagView.setVisibility(View.GONE);
				adjustUserNameTxWidth(false);
			}
			commentShareTipView.setVisibility(View.GONE);
		} else {
			featuredCommentTagView.setVisibility(View.GONE);
			if (commentHeader.isShareable()) {
				String featuredCommentDescriptionUrl = ConfigStore.getInstance()
						.getString("kg_featured_comment_description_image_url", "");
				if (!TextUtils.isEmpty(featuredCommentDescriptionUrl)) {
					ImagePreCacheManager.getInstance().displayImage(getActivity(), commentShareTipView,
							featuredCommentDescriptionUrl, 0);
					commentShareTipView.setVisibility(View.VISIBLE);
					adjustUserNameTxWidth(true);
				} else {
					commentShareTipView.setVisibility(View.GONE);
					adjustUserNameTxWidth(false);
				}
			} else {
				commentShareTipView.setVisibility(View.GONE);
				adjustUserNameTxWidth(false);
			}
		}

		// The one-time keyboard request from setCommentBean is honoured only here, once a header
		// exists to reply to.
		if (this.isShowInputDialog) {
			showInputCommentDialog(null, null);
			this.isShowInputDialog = false;
		}
	}

	/**
	 * The title prefers the configured kg_share_comment_title and falls back to the author's
	 * nickname. The image prefers the video picture and falls back to the author's icon.
	 */
	private void shareComment() {
		if (commentHeader == null) {
			return;
		}

		ShareBean bean = new ShareBean()
				.setShareId(commentHeader.getCmtId())
				.setVideoId(commentHeader.getVideoId())
				.setUserId(commentHeader.getUserId())
				.setShareUrl(commentHeader.getShareUrl())
				.setTitle(TextUtils.isEmpty(ConfigStore.getInstance()
						.getString("kg_share_comment_title", "")) ?
						commentHeader.getNickName() :
						ConfigStore.getInstance()
								.getString("kg_share_comment_title", ""))
				.setDescription(ConfigManager.getInstance().getString("bb_video_default_description", ""))
				.setImageUrl(TextUtils.isEmpty(mVideoImageUrl) ? commentHeader.getUserIcon() : mVideoImageUrl)
				.setDescription(commentHeader.getContent())
				.setShareType(ShareBean.TYPE_SHARE_COMMENT)
				.setCommentType(Integer.valueOf(commentHeader.getCommentType()))
				.setCommentId(commentHeader.getCmtId())
				.setShareFrom(28);
		// Launching the share and reporting the click sit in one try, so a failure in either is
		// only printed. The count and comment-share reports below run either way.
		try {
			AccountLauncher.getInstance().share(getActivity(), 0, bean);

			ActionReporter.getInstance()
					.reportShareClick(bean.getMediaId(), bean.getMediaType(), bean.getCardType(),
							bean.getChannelId(), String.valueOf(bean.getShareFrom()),
							String.valueOf(7));
		} catch (Exception e) {
			e.printStackTrace();
		}

		//计数上报
		ActionReporter.getInstance().reportShareCount(bean, "");
		ActionReporter.getInstance().reportCommentShare(bean.getMediaId(), bean.getMediaType(),
				bean.getCardType(), bean.getChannelId(), String.valueOf(7),
				commentHeader.getCommentType());
	}

	/**
	 * Runs after a list card's like was toggled. The card's current supported flag becomes op "1"
	 * for liked or "-1" for not liked, and the report sends "2" for "-1" and "1" otherwise. For
	 * other card types cmtId stays null, so only a warning is logged.
	 */
	private void overrideRequestSupportComment(CardDataItemForMain cardDataItem) {
		CardType cardType = cardDataItem.getCardType();
		String cmtId = null;
		String op = null;

		if (cardType == CardType.Comment || cardType == CardType.CommentHot) {
			CommentHeaderInfo commentContent = cardDataItem.getCommentHeader();
			op = commentContent.isSupported() ? "1" : "-1";
			cmtId = commentContent.getCmtId();
		} else if (cardType == CardType.ChildComment) {
			ChildCommentInfo commentBody = cardDataItem.getChildComment();
			op = commentBody.isSupported() ? "1" : "-1";
			cmtId = commentBody.getCmtId();
		}

		if (TextUtils.isEmpty(cmtId)) {
			DebugLog.w(TAG, "send comment support but cmt id is empty !!!");
		} else {
			CommentManager.requestSupportComment(cmtId, op, mMediaId, mContentId);
			ActionReporter.getInstance().reportCommentSupport(TextUtils.isEmpty(mMediaId) ? "" : mMediaId,
					mMediaType, mCardType, cmtId, mSource, String.valueOf(7),
					"-1".equals(op) ? "2" : "1");
		}
	}

	/**
	 * Opens the input only when commenting is enabled. Moving from one child comment to a
	 * different one clears the typed text, while the header or the same child keeps it. The reply
	 * nickname is the child's author, or the header author when no child card is passed.
	 */
	private void showInputCommentDialog(CardDataItemForMain cardDataItem,
			CardClickParam clickParam) {
		if (FeatureSwitch.isCommentEnabled()) {
			mCommentCombinationView.showInputDialog(getActivity());
			if (mCacheCardDataItem != null && mCacheCardDataItem.getChildComment() != null
					&& cardDataItem != null && cardDataItem.getChildComment() != null
					&& !mCacheCardDataItem.getChildComment().getCmtId()
					.equals(cardDataItem.getChildComment().getCmtId())) {
				mCommentCombinationView.clearInput();
			}

			String nickName = (cardDataItem == null || cardDataItem.getChildComment() == null) ?
					(commentHeader == null ? null : commentHeader.getNickName()) :
					cardDataItem.getChildComment().getNickName();
			mCommentCombinationView.setReplyNickName(nickName);

			// Remembered as the reply target for the next sendComment, including null for the
			// header.
			mCacheCardDataItem = cardDataItem;

			ActionReporter.getInstance().reportCommentInputShow(mVideoModel);
		}
	}

	private void sendComment(final String comment) {
		// A reply is always posted under the header comment, so nothing is sent until page one has
		// been parsed.
		if (commentHeader == null) {
			DebugLog.w(TAG, "send comment but cmt bean is empty !!!");
			return;
		}

		// A reply target exists only when the last dialog was opened from a ChildComment card, and
		// header replies get null. It is captured now, so a dialog opened before the callback
		// returns does not change which comment the result is tied to.
		final ChildCommentInfo capturedReplyTarget =
				(mCacheCardDataItem == null || mCacheCardDataItem.getChildComment() == null ||
						mCacheCardDataItem.getCardType() != CardType.ChildComment) ? null :
						mCacheCardDataItem.getChildComment();

		final ChildCommentInfo childCommentBody =
				(mCacheCardDataItem == null || mCacheCardDataItem.getChildComment() == null ||
						mCacheCardDataItem.getCardType() != CardType.ChildComment) ? null :
						mCacheCardDataItem.getChildComment();


		CommentManager.sendComment(comment, mVideoModel, commentHeader, childCommentBody,
				new CommentManager.CommentCallback() {


					@Override
					public void onSuccess(Object obj) {
						String result = (String) obj;
						dealWithSendCommentResult(result, comment, commentHeader,
								capturedReplyTarget, null);
					}

					@Override
					public void onFailure(Object errorCode) {

						String msg = (String) errorCode;

						// A needLogin failure starts login and keeps the text so onUserLoginEvent
						// can resend it. If the user is already logged in or SchemeWhitelist is
						// enabled, nothing further happens. Every other failure goes to the shared
						// result handler with the message as the error.
						if ("needLogin".equals(msg)) {
							if (SchemeWhitelist.isEnabled() || LoginManager.getInstance().isLogin()) {
							} else {
								mCommentCombinationView.onSendFailed();
								RedPacketManager.getInstance().startLogin(getActivity(), 48);
								ActionReporter.getInstance().reportLoginFrom("login_from_reply");
								// 设置登录结束后需要发送评论
								mCacheCommentForWaitUserLoginBack = comment;
								isNeedSendCommentAfterLogin = true;
							}
						} else {
							dealWithSendCommentResult(
									null, comment, commentHeader, capturedReplyTarget, msg);

						}
					}

					@Override
					public Object getExtra() {
						return null;
					}
				});
	}

	private void deleteComment(final CardDataItemForMain cardDataItem) {

		// Asks for confirmation first. A child comment with an id is deleted on the server, and
		// the list is updated in DeleteCommentCallback. A card without an id but with a non-zero
		// hash code, such as those dealWithSendCommentResult adds, is removed only from the list.
		// Any other card shows the failure toast.
		DialogUtils.showConfirmDialog((Activity) getContext(),
				getResources().getString(R.string.kg_send_comment_delete_confirm),
				getResources().getString(R.string.common_dialog_delete),
				getResources().getString(R.string.common_dialog_cancel),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						if (cardDataItem == null || cardDataItem.getChildComment() == null) {
							ToastUtils.getInstance().show((Context) getActivity(), getResources()
									.getString(R.string.kg_send_comment_delete_failed));
							return;
						}

						if (!TextUtils.isEmpty(cardDataItem.getChildComment().getCmtId())) {

							Map<String, String> params = new HashMap<String, String>();
							params.put("_token", StringUtils.maskNull(LoginManager.getInstance().getToken()));
							params.put("cmtId", StringUtils.maskNull(cardDataItem.getChildComment().getCmtId()));
							params.put("videoId", StringUtils.maskNull(cardDataItem.getChildComment().getVideoId()));

							// The header id is passed as the parent, so the callback can report
							// the count change against it. With no header, the parent is an empty
							// string.
							DeleteCommentCallback cb = new DeleteCommentCallback(
									cardDataItem.getChildComment().getCmtId(),
									commentHeader == null ? "" : commentHeader.getCmtId());
							((PostRequest) ((PostRequest) NetGo
									.post(ServerApi.General.DELETE_COMMENT)
									.addParams(params))
									.requestType(0))
									.enqueue(cb);

							ToastUtils.getInstance().show((Context) getActivity(), getResources().getString(R.string.kg_send_comment_deleting));

						} else if (cardDataItem.getHashCode() != 0) {
							CardDataItemForMain sp = CommentDetailsFragment
									.findSpecialCommentCardItemByHashCode(
											(CardAdapter) mCardAdapter, cardDataItem.getHashCode());
							if (sp != null) {
								((CardAdapter) mCardAdapter).removeItem(sp);
								if (((CardAdapter) mCardAdapter).getCount() == 0) {
									noCommentTipTx.setVisibility(View.VISIBLE);
								}
							}
						} else {
							ToastUtils.getInstance().show((Context) getActivity(), getResources()
									.getString(R.string.kg_send_comment_delete_failed));
						}
					}
				}, null, false);
	}

	private void dealWithSendCommentResult(String result, String sendCommentContent,
			CommentHeaderInfo commentHeader, ChildCommentInfo childComment,
			String associatedErrorMsg) {
		if (!isAdded()) {
			return;
		}

		CommentResponse<CommentResultData> commentResponse = CommentResponseParser
				.parseSendCommentResult(result, mSource);

		// Success needs a parsed response with code "A0000", non-null data and status 1. Anything
		// else is treated as a failure.
		final boolean bIsCommentSuccess =
				(commentResponse != null && android.text.TextUtils
						.equals("A0000", commentResponse.getCode())
						&& commentResponse.getData() != null
						&& commentResponse.getData().getStatus() == 1);

		if (!bIsCommentSuccess) {
			// The error text prefers the server message, then a fixed failure prefix followed by
			// the response code, and uses a generic retry text when nothing was parsed.
			final String errorMsg = (commentResponse != null) ?
					(TextUtils.isEmpty(commentResponse.getMessage()) ?
							("评论失败：" + commentResponse.getCode())
							: commentResponse.getMessage())
					: "评论失败,请重试";

			// The report carries errorMsg when a response was parsed, and otherwise the raw
			// failure message passed in from onFailure.
			ActionReporter
					.getInstance().reportSendComment(1, mMediaId, mMediaType, mCardType, mChannelId, null, mSource,
					String.valueOf(7), mImpressionId, sendCommentContent, false,
					(commentResponse != null) ? errorMsg : associatedErrorMsg);
			ToastUtils.getInstance().show(AppContext.getContext(), errorMsg);
			mCommentCombinationView.onSendFailed();
		} else {
			mCommentCombinationView.clearInput();

			mCommentCombinationView.hideInputDialog();

			ChildCommentInfo income = (commentResponse.getData() == null) ? null :
					commentResponse.getData().getComment();

			// The new reply becomes a local ChildComment card with its own hash code stored, so
			// deleteComment can find it before it has a server id.
			CardDataItemForMain newCommentItem = new CardDataItemForMain(CardType.ChildComment,
					null);
			newCommentItem.setHashCode(newCommentItem.hashCode());
			if (income != null) {
				income.setLocalSent(true);
				// When answering a child comment, that comment's author and text are copied into
				// the new comment's user and extra info.
				if (childComment != null) {
					BbMediaUser strategy = new BbMediaUser();
					strategy.setNickName(childComment.getNickName());
					strategy.setUserId(childComment.getUserId());
					income.setUser(strategy);

					CommentExtraInfo extra = new CommentExtraInfo();
					extra.setContent(childComment.getContent());
					income.setExtraInfo(extra);

					extra.setCmtId("cacheCommentId");
					income.setSource(mSource);
				}
			}

			newCommentItem.setChildComment(income);
			((CardAdapter) mCardAdapter).addItem(newCommentItem, true);
			// After adding, the list scrolls back to position 0.
			if (null != mListView.getRefreshableView()) {
				((ListView) mListView.getRefreshableView()).setSelection(0);
			}

			noCommentTipTx.setVisibility(View.GONE);

			// For a user who is not logged in, the identity returned with the new comment is
			// stored in LoginManager, with each missing field stored as an empty string.
			if (!LoginManager.getInstance().isLogin()) {
				if (null != income) {
					LoginManager.getInstance().setUserId(TextUtils.isEmpty(income.getUserId()) ? "" : income.getUserId());
					LoginManager.getInstance()
							.setUserIcon(TextUtils.isEmpty(income.getUserIcon()) ? "" : income.getUserIcon());
					LoginManager.getInstance().setNickName(TextUtils.isEmpty(income.getNickName()) ? "" : income.getNickName());
				}
			}

			// The id is remembered, so later pages parsed by parse skip the server copy of this
			// reply.
			if (income != null && !TextUtils.isEmpty(income.getCmtId())) {
				if (mCommentSendCacheList == null) {
					mCommentSendCacheList = new ArrayList<String>();
				}
				mCommentSendCacheList.add(income.getCmtId());
			}

			ToastUtils.getInstance().show((Context) getActivity(),
					getResources().getString(R.string.kg_send_comment_ok));
			// The reply count goes up by one locally and is pushed to the opener callback. A
			// CommentEvent marked true is also posted on EventBus for its subscribers.
			if (commentHeader != null) {
				commentHeader.setReplyCount(commentHeader.getReplyCount() + 1);
				setReply(commentHeader);
				if (mIcommentCallback != null) {
					mIcommentCallback
							.updateCommentCount(commentHeader.getCmtId(), commentHeader.getCmtId(), true);
				}

				CommentEvent event = new CommentEvent(true, commentHeader.getCmtId(),
						commentHeader.getVideoId());
				EventBus.getDefault().post(event);
			}
			ZalreZoManager.getInstance().onCommentSent();
			ActionReporter
					.getInstance().reportSendComment(1, mMediaId, mMediaType, mCardType, mChannelId,
					(income == null) ? "" : income.getCmtId(), mSource, String.valueOf(7),
					mImpressionId, sendCommentContent, true, null);
		}
	}

	private void dealWithDeleteCommentResult(String result, String cmtId, String parentId) {
		if (!isAdded()) {
			return;
		}

		if (DebugLog.isDebug()) {
			DebugLog.i(TAG, "dealWithDeleteCommentResult onResponse jsonObject = " + result);
		}

		// A failed response or a missing adapter shows the failure toast, and the list stays as it
		// is.
		if (!FeedParser.isRequestSuccess(result) || mCardAdapter == null) {

			ToastUtils.getInstance().show((Context) getActivity(),
					getResources().getString(R.string.kg_send_comment_delete_failed));
			return;
		}

		CardDataItemForMain sp = CommentDetailsFragment
				.findSpecialCommentCardItemByCmtId((CardAdapter) mCardAdapter, cmtId);
		// Counts, events and reports change only when a card with that id is still listed.
		// Example: a header with 5 replies drops to 4 and shows " · 4".
		if (sp != null) {
			((CardAdapter) mCardAdapter).removeItem(sp);
			if (mCardAdapter.getCount() == 0) {
				noCommentTipTx.setVisibility(View.VISIBLE);
			}

			commentHeader.setReplyCount(commentHeader.getReplyCount() - 1);
			setReply(commentHeader);

			if (mIcommentCallback != null) {
				mIcommentCallback.updateCommentCount(parentId, cmtId, false);
			}

			CommentEvent event = new CommentEvent(false, commentHeader.getCmtId(),
					commentHeader.getVideoId());
			EventBus.getDefault().post(event);

			// Dropping the id stops parse from filtering a reply that no longer exists.
			if (mCommentSendCacheList != null && mCommentSendCacheList.contains(cmtId)) {
				mCommentSendCacheList.remove(cmtId);
			}

			if (sp.getChildComment() != null) {
				ChildCommentInfo childComment = sp.getChildComment();
				ActionReporter
						.getInstance()
						.reportDeleteComment(childComment.getVideoId(), mMediaType, mCardType,
								childComment.getCmtId(), mSource, String.valueOf(7));
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_more_tx) {
			this.hideSelf();
		} else if (v.getId() == R.id.comment_support_tx) {
			if (commentHeader != null && FeatureSwitch.isCommentEnabled()) {
				if (commentHeader.isSupported()) {
					commentHeader.setSupportCount(commentHeader.getSupportCount() - 1);
				} else {
					commentHeader.setSupportCount(commentHeader.getSupportCount() + 1);
				}
				commentHeader.setSupported(!commentHeader.isSupported());
				supportTx.setText(String.valueOf(commentHeader.getSupportCount()));
				supportTx.setSelected(commentHeader.isSupported());

				if (mIcommentCallback != null) {
					mIcommentCallback.updateCommentSupport(commentHeader.getCmtId(), commentHeader.isSupported());
				}

				if (cardEventListener != null) {
					CardClickParam clickParam = new CardClickParam(
							commentHeader.isSupported() ? CardEvent.COMMENT_SUPPORT
									: CardEvent.COMMENT_CANCEL_SUPPORT);
					cardEventListener.onCardEvent(mCardDataItem, clickParam);
				}
			}
		} else if (v.getId() == R.id.comment_details_content_area
				|| v.getId() == R.id.tv_no_comment_tip) {
			this.showInputCommentDialog(null, null);
		} else if (v.getId() == R.id.comment_share_tip_view) {
			this.shareComment();
		} else if (v.getId() == R.id.comment_user_img) {
			if (cardEventListener != null && mCardDataItem != null) {
				CardClickParam clickParam = new CardClickParam(CardEvent.ShowUserInfo);
				cardEventListener.onCardEvent(mCardDataItem, clickParam);
			}
		} else if (v.getId() == R.id.comment_reply_tx) {
			// Tapping the reply text opens the input only while the comment has no replies.
			if (commentHeader != null && commentHeader.getReplyCount() == 0) {
				showInputCommentDialog(null, null);
			}
		}
	}

	@Override
	public Map<String, Object> getRequestParams() {
		// cmtId is added only when non-null, and the media and content ids fall back to empty
		// strings. The same map is returned every time, so keys from earlier calls stay until
		// overwritten.
		if (mCommentId != null) {
			mRequestParams.put("cmtId", mCommentId);
		}
		mRequestParams.put("videoId", TextUtils.isEmpty(mMediaId) ? "" : mMediaId);
		mRequestParams.put("contentId", TextUtils.isEmpty(mContentId) ? "" : mContentId);

		return mRequestParams;
	}

	@Override
	protected CardEventListenerApi getCardEventListener() {
		// Each call creates a new listener and keeps it, so header clicks use the most recent one.
		cardEventListener = new CommentCardEventListener(getActivity());
		return cardEventListener;
	}

	@Override
	protected Tips.TipType getTipType() {
		return Tips.TipType.NoDataTip_CommentDetail;
	}

	@Override
	protected int getListViewId() {
		return R.id.comment_details_list_view;
	}

	/**
	 * Routes list card actions: delete to the confirm flow, both kinds of reply to the input
	 * dialog with that card as target, and likes to the server request. A plain card click does
	 * nothing.
	 */
	private class CommentCardEventListener extends BaseCardEventListener {

		public CommentCardEventListener(Activity activity) {
			super(activity);
		}

		@Override
		protected void onDeleteComment(CardDataItemForMain cardDataItem, CardClickParam clickParam) {
			deleteComment(cardDataItem);
		}

		@Override
		protected void onReplyComment(CardDataItemForMain cardDataItem, CardClickParam clickParam) {
			showInputCommentDialog(cardDataItem, clickParam);
		}

		@Override
		protected void onReplyChildComment(CardDataItemForMain cardDataItem, CardClickParam clickParam) {
			showInputCommentDialog(cardDataItem, clickParam);
		}

		@Override
		protected void onSupportComment(CardDataItemForMain cardDataItem) {
			overrideRequestSupportComment(cardDataItem);
		}

		@Override
		protected void onCommentClick(CardDataItemForMain cardDataItem) {
		}

	}

	@Override
	protected boolean isCanLoadMore() {
		return true;
	}

	@Override
	public boolean isCanRetry() {
		return true;
	}

	@Override
	protected void onRequestFail(boolean loadMoreMode) {
		// With no cards, the tip view shows the comment-detail error when tips are enabled
		// (isCanRetry is true in this class), or the no-data tip when they are not. With cards
		// already shown, the base handling applies.
		if (mCardAdapter.getCount() == 0) {
			if (isShowTip) {
				if (this.isCanRetry()) {
					mTips.showTipWithMessage(Tips.TipType.NoDataTip_CommentDetail,
							getActivity().getString(R.string.tip_request_comment_detail_error));
				} else {
					mTips.showTipWithMessage(
							Tips.TipType.SimpleTextTip,
							getActivity().getString(
									video.perfection.com.commonbusiness.R.string.tip_fetch_net_data_fail));
				}
			} else {
				mTips.showTipWithMessage(getTipType(),
						getTipType() == Tips.TipType.SimpleTextTip ? getActivity().getString(
								video.perfection.com.commonbusiness.R.string.tip_no_data) : null);
			}
		} else {
			super.onRequestFail(loadMoreMode);
		}
	}

	@Override
	protected List<CardDataItemForMain> parse(String result) {
		// The order matters: locally posted ids are removed first, then page one rebuilds the
		// header and pins the message reply, and later pages drop that pinned reply so it is not
		// listed twice.
		List<CardDataItemForMain> resultList = CommentResponseParser.parseCommentList(result,
				StringUtils.maskNull(mCommentId), String.valueOf(mSource));

		// 移除已缓存发送的评论
		if (mCommentSendCacheList != null && !mCommentSendCacheList.isEmpty()) {
			for (String commentId : mCommentSendCacheList) {
				CardDataItemForMain sp = CommentDetailsFragment
						.findSpecialCommentCardItemByCmtId(resultList, commentId);
				if (sp != null) {
					resultList.remove(sp);
				}
			}
		}

		// Only page 1 replaces commentHeader and mCardDataItem, so loading more keeps the header
		// as it is.
		if (mDataRequest.getPageIndex() == 1) {
			commentHeader = CommentResponseParser.parseCommentHeader(mSource, result);
			mCardDataItem = new CardDataItemForMain(CardType.Comment, null);

			mCardDataItem.setCommentHeader(commentHeader);

			// 附加评论插入到第一
			if (mCommentBeanMsg != null && mCommentBeanMsg.comment != null) {
				CardDataItemForMain sp = CommentDetailsFragment
						.findSpecialCommentCardItemByCmtId(resultList, mCommentBeanMsg.comment.getCmtId());
				if (sp != null) {
					resultList.remove(sp);
					resultList.add(0, sp);
				} else {
					sp = requestAttachCommentInfoSync(mCommentBeanMsg);
					if (sp != null) {
						resultList.add(0, sp);
					}
				}
			}
		}

		// 第二次请求开始,如果消息保留评论在数据中问题评论,移除他.
		if (mDataRequest.getPageIndex() > 1 && mCommentBeanMsg != null && mCommentBeanMsg.comment != null) {
			CardDataItemForMain sp = CommentDetailsFragment
					.findSpecialCommentCardItemByCmtId(resultList, mCommentBeanMsg.comment.getCmtId());
			if (sp != null) {
				resultList.remove(sp);
			}
		}

		return resultList;
	}

	/**
	 * Runs synchronously inside parse, so parse's thread waits for the network call. Any exception
	 * is printed and counts as not found. A card is returned only for code "A0000" with a comment
	 * present, and null otherwise.
	 */
	private CardDataItemForMain requestAttachCommentInfoSync(CommentBeanMsg msg) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("videoId", msg.comment.getMediaId());
		params.put("cmtId", msg.comment.getCmtId());

		CardDataItemForMain itemForMain = new CardDataItemForMain(CardType.ChildComment, null);

		try {

			String result = (String) (((PostRequest) ((PostRequest) NetGo.post(
					ServerApi.Comment.ATTACH_COMMENT)
					.tag("attachComment")).requestType(2))
					.addParams(params)).execute(new StringConvert());

			CommentResponse<CommentResultData> resultData = CommentResponseParser
					.parseAttachComment(result, mSource);

			if (resultData != null && TextUtils.equals(resultData.getCode(), "A0000")) {
				CommentResultData commentResultData = resultData.getData();
				if (commentResultData != null && commentResultData.getComment() != null) {
					itemForMain.setChildComment(commentResultData.getComment());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (itemForMain.getChildComment() != null) {
			return itemForMain;
		}

		return null;
	}

	@Override
	public boolean onUserClickEvent(int eventType) {
		// Only event 3 reports the event as handled. Event 4 shares, and every other value does
		// nothing.
		boolean handled = false;
		switch (eventType) {
			case 3:
				this.showInputCommentDialog(null, null);
				handled = true;
				break;
			case 4:
				this.shareComment();
				break;
			default:
				break;
		}

		return handled;
	}

	@Override
	public void onGetUserInput(String userInput) {
		this.sendComment(userInput);
	}

	@Override
	public void onDismiss() {
		// The dismiss report is sent only for a logged-in user and a header with a video id.
		if (commentHeader != null) {
			if (LoginManager.getInstance().isLogin() && !TextUtils.isEmpty(commentHeader.getVideoId())) {
				ActionReporter.getInstance()
						.reportCommentInputDismiss(commentHeader.getVideoId(), mMediaType, mCardType,
								commentHeader.getCmtId(), "7", mSource);
			}
		}
	}

	public void attachFromMessageComment(CommentBeanMsg commentBeanMsg) {
		// Read by parse, so it affects only pages parsed after this call. Passing null turns
		// pinning off.
		this.mCommentBeanMsg = commentBeanMsg;
	}

	@Override
	public void onCommentChanged(String content) {
		// Keeps the latest draft, so a login started by a failed send resends the text as it
		// stands.
		this.mCacheCommentForWaitUserLoginBack = content;
	}

	/**
	 * 从列表中搜索指定id的回复以用于消息引导
	 */
	public static CardDataItemForMain findSpecialCommentCardItemByCmtId(
			List<CardDataItemForMain> cardList,
			String cmtId) {
		// Returns the first ChildComment card whose comment id matches by TextUtils.equals, so a
		// null id matches a card whose id is also null. Other card types are skipped, and a null
		// list gives null.
		if (cardList != null) {
			Iterator<CardDataItemForMain> iterator = cardList.iterator();
			while (iterator.hasNext()) {
				CardDataItemForMain sp = iterator.next();
				if (sp.getCardType() == CardType.ChildComment) {
					if (android.text.TextUtils.equals(cmtId, sp.getChildComment().getCmtId())) {
						return sp;
					}
				}
			}
		}

		return null;
	}

	public static CardDataItemForMain findSpecialCommentCardItemByCmtId(
			CardAdapter cardAdapter,
			String cmtId) {
		// Same search as the list version, run over the adapter's data list. A null adapter or a
		// null list gives null.
		if (cardAdapter != null) {
			List<CardDataItemForMain> list = cardAdapter.getDataList();
			if (list != null) {
				Iterator<CardDataItemForMain> iterator = list.iterator();
				while (iterator.hasNext()) {
					CardDataItemForMain sp = iterator.next();
					if (sp.getCardType() == CardType.ChildComment) {
						if (android.text.TextUtils.equals(cmtId, sp.getChildComment().getCmtId())) {
							return sp;
						}
					}
				}
			}
		}

		return null;
	}

	public static CardDataItemForMain findSpecialCommentCardItemByHashCode(CardAdapter cardAdapter,
			int hashCode) {
		// Matches the hash code stored with setHashCode, which dealWithSendCommentResult sets for
		// locally added replies.
		if (cardAdapter != null) {
			List<CardDataItemForMain> list = cardAdapter.getDataList();
			if (list != null) {
				Iterator<CardDataItemForMain> iterator = list.iterator();
				while (iterator.hasNext()) {
					CardDataItemForMain sp = iterator.next();
					if (sp.getCardType() == CardType.ChildComment) {
						if (sp.getHashCode() == hashCode) {
							return sp;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Both outcomes go to dealWithDeleteCommentResult with the ids captured when the request was
	 * made. A failure passes a null body.
	 */
	private class DeleteCommentCallback extends StringCallback {

		String commentId;
		String parentCommentId;

		public DeleteCommentCallback(String cmtId, String parentCommentId) {
			this.commentId = cmtId;
			this.parentCommentId = parentCommentId;
		}

		@Override
		public void onSuccess(NetResponse<String> response) {
			dealWithDeleteCommentResult(response.getBody(), commentId, parentCommentId);
		}

		@Override
		public void onFailure(NetException netException) {
			dealWithDeleteCommentResult(null, commentId, parentCommentId);
		}
	}

	/**
	 * 执行一个更复杂的打开评论窗口的请求
	 *
	 * @param containerId      父容器或者是采用父容器上的容器
	 * @param targetCmtId      需要探测的评论ID
	 * @param commentDetailsFm 上次遗留下的尚未销毁的评论页 如果有则重用
	 * @param carriedBbMediaItem     如果载入了上次遗留评论页则携带视频信息
	 * @return 本次请求使用的评论Fragment
	 */
	public static CommentDetailsFragment overrideRequestShowCommentDetails(int containerId,
			String targetCmtId,
			Fragment parentFragment,
			CommentDetailsFragment commentDetailsFm,
			BbMediaItem carriedBbMediaItem,
			PrimaryPlayerCommentCallback oldCallback,
			CommentBeanMsg commentBeanMsg,
			boolean showCommentKeyboard) {
		// Uses the parent fragment's child manager, so the comment page is added to and looked up
		// in that manager.
		return overrideRequestShowCommentDetails(containerId, targetCmtId,
				parentFragment.getChildFragmentManager(), commentDetailsFm,
				carriedBbMediaItem, oldCallback, commentBeanMsg, showCommentKeyboard);
	}

	public static CommentDetailsFragment overrideRequestShowCommentDetails(int containerId,
			String targetCmtId,
			FragmentManager fmMgr,
			CommentDetailsFragment commentDetailsFm,
			BbMediaItem carriedBbMediaItem,
			PrimaryPlayerCommentCallback oldCallback,
			CommentBeanMsg commentBeanMsg,
			boolean showCommentKeyboard) {
		// The stay report and the ZalreZoManager updates run only when an item is carried and the
		// stay duration is positive. After reporting, the duration is reset and the comment is
		// marked as showing.
		if (carriedBbMediaItem != null && ZalreZoManager.getInstance().getStayDuration() > 0L) {
			ActionReporter.reportCommentStayTime(carriedBbMediaItem.getMediaId(),
					carriedBbMediaItem.getMediaType(),
					carriedBbMediaItem.getCardType(),
					carriedBbMediaItem.getChannelId(), String.valueOf(carriedBbMediaItem.getSource()),
					carriedBbMediaItem.getImpressionId(), String.valueOf(2),
					ZalreZoManager.getInstance().getStayDuration());

			ZalreZoManager.getInstance().resetStayTime();
			ZalreZoManager.getInstance().setCommentShowing(true);
		}

		// The explicit fragment is tried first, then one found by tag. A new fragment is created
		// and added to containerId only when both are missing.
		CommentDetailsFragment targetCommentDetailsFm = commentDetailsFm;

		// 尝试着从FrgMgr取得上次遗留Fragment
		if (targetCommentDetailsFm == null) {
			final Fragment possibleCommentDetailsFm =
					fmMgr.findFragmentByTag(TAG_COMMENT_FRAGMENT);
			targetCommentDetailsFm =
					(possibleCommentDetailsFm instanceof CommentDetailsFragment) ?
							(CommentDetailsFragment) possibleCommentDetailsFm : null;
		}
		///=== 重建一个新的评论页
		if (targetCommentDetailsFm == null) {
			targetCommentDetailsFm = new CommentDetailsFragment();
			// The new fragment is not attached yet, so setCommentBean stores only the fields here.
			targetCommentDetailsFm.setCommentBean(carriedBbMediaItem, targetCmtId,
					showCommentKeyboard, oldCallback);
			targetCommentDetailsFm.attachFromMessageComment(commentBeanMsg);

			////----- 启动新的
			FragmentTransaction mgrTransaction = fmMgr.beginTransaction();
			mgrTransaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
			mgrTransaction.b(containerId, targetCommentDetailsFm, TAG_COMMENT_FRAGMENT);
			mgrTransaction.j();
		} else {
			// A reused fragment that is attached reloads inside setCommentBean and is then shown
			// with the slide animation.
			targetCommentDetailsFm.setCommentBean(carriedBbMediaItem, targetCmtId,
					showCommentKeyboard, oldCallback);
			targetCommentDetailsFm.attachFromMessageComment(commentBeanMsg);

			FragmentTransaction mgrTransaction = fmMgr.beginTransaction();
			mgrTransaction.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
			mgrTransaction.show(targetCommentDetailsFm);
			mgrTransaction.j();
		}

		return targetCommentDetailsFm;
	}

}
