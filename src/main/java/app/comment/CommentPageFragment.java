/*
 * Hosts a two-page pager: page 0 is a BbCommentFragmentInFriends and page 1 a CommentListFragment,
 * both wired to one shared CommentCallbacks instance. Callers hand in media through setMedia or
 * setMediaAndMark. The data reaches page 0 through resetCommentData and then initParams, in one of
 * three ways: at once, when the enter animation runs, or deferred through pendingParams until
 * onCreateView. Attach, detach and hide changes keep PlaybackFlags.commentPageShowing current and
 * post a CommentPageEvent. Hiding goes through hidePage's fragment transaction, while togglePage
 * and handleBack move between the two pages.
 */
package app.comment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Space;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;
import com.kg.v1.comment.BbCommentFragment;
import com.kg.v1.comment.BbCommentFragmentInFriends;
import com.kg.v1.eventbus.CommentEvent;
import com.kg.v1.eventbus.CommentPageEvent;
import com.kg.v1.eventbus.MainTabBringToFront;

import app.PlaybackFlags;
import app.base.BaseFragment;
import app.audio.mark.PageHost;
import app.config.store.PlaybackStats;

import annotation.NonNull;
import annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import lab.com.commonview.view.EssayViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.CommonTools;

public class CommentPageFragment extends BaseFragment implements PageToggler {
	public EssayViewPager pager;
	public CommentPagerAdapter pagerAdapter;

	public PageChangeListener pageListener;
	public CommentCallbacks callbacks;
	public View rootView;

	public Space landscapeSpace;

	public BbMediaItem mediaItem;

	public BbMediaMark mediaMark;

	/**
	 * Set by setMediaAndMark when the pager does not exist yet and runImmediately is false.
	 * onCreateView consumes it once and pushes the stored media.
	 */
	public boolean pendingParams = false;
	public boolean bringMainTabToFront = false;
	/**
	 * 显示或隐藏动画是否进行中
	 */
	public boolean commentShown;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// onAttach, onDetach and onHiddenChanged each set the flag before posting, so subscribers
		// to CommentPageEvent read the new value.
		PlaybackFlags.commentPageShowing = true;
		EventBus.getDefault().post(new CommentPageEvent());
	}

	@Override
	public void onDetach() {
		super.onDetach();
		PlaybackFlags.commentPageShowing = false;
		EventBus.getDefault().post(new CommentPageEvent());
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		PlaybackFlags.commentPageShowing = !hidden;
		EventBus.getDefault().post(new CommentPageEvent());
		if (pagerAdapter != null) {
			// The casts rely on the order set in createFragments: index 0 is the comment fragment
			// and index 1 the list. getItem returns the held instances and never creates new ones.
			BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
			CommentListFragment listFragment = (CommentListFragment) pagerAdapter.getItem(1);
			if (commentFragment != null) {
				if (hidden) {
					commentFragment.stopCaculateCommentClientShow();
				} else {
					commentFragment.startCalculateCommentClientShow();
				}
			}
			if (listFragment != null) {
				if (hidden) {
					listFragment.stopCaculateCommentClientShow();
				} else {
					listFragment.startCalculateCommentClientShow();
				}
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These are created only when absent, so the objects given to the pager and child
		// fragments stay the same if onCreate runs again on this instance.
		if (callbacks == null) {
			callbacks = new CommentCallbacks();
		}
		if (pageListener == null) {
			pageListener = new PageChangeListener();
		}
	}

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		// nextAnim is 0 when the transaction set no custom animation, and then the default is
		// used. hidePage sets custom animations only when animated is true.
		if (nextAnim != 0) {
			Animation animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
			if (animation != null) {
				// On enter, page 0 is cleared as the animation starts and receives the media only
				// when it ends. A show with a custom animation therefore always pushes the current
				// mediaItem and mediaMark.
				if (enter) {
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							commentShown = true;
							resetCommentData();
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							commentShown = false;
							initParams();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					return animation;
				} else {
					// The exit listener only tracks commentShown and leaves the comment data
					// untouched.
					AnimationSet animationSet = new AnimationSet(false);
					animationSet.addAnimation(animation);
					animationSet.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
							commentShown = true;
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							commentShown = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					return animationSet;
				}
			}
		}
		return super.onCreateAnimation(transit, enter, nextAnim);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The check avoids a double registration when onCreateView runs again. onDestroyView
		// unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// The inflated tree is kept across view recreation, so later calls return the same
		// rootView and look up its children again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.kk_player_module_comment_page_container_ui, container, false);
		}
		pager = (EssayViewPager) rootView.findViewById(R.id.player_module_comment_pager_container);
		landscapeSpace = (Space) rootView.findViewById(R.id.id_land_empty_area);
		if (CommonTools.isLandscape(getContext())) {
			landscapeSpace.setVisibility(View.VISIBLE);
		} else {
			landscapeSpace.setVisibility(View.GONE);
		}
		// A new adapter is built on every onCreateView, but createFragments reuses child fragments
		// the child manager already holds.
		setupPager();

		if (pendingParams) {
			pendingParams = false;
			resetCommentData();
			initParams();
		}

		return rootView;
	}

	/**
	 * Looks up existing children under the tag FragmentPagerAdapter uses for the pager id and
	 * position, so the list matches fragments the child manager restored. A fragment is created
	 * new only when none of the right type is found. Both fragments get the same callbacks.
	 */
	private List<Fragment> createFragments() {
		FragmentManager manager = getChildFragmentManager();
		List<Fragment> fragments = new ArrayList<>();

		// The instanceof test yields null both when no fragment has the tag and when the tag holds
		// another type.
		BbCommentFragment commentFragment = manager.findFragmentByTag(fragmentTag(pager.getId(), 0)) instanceof BbCommentFragmentInFriends ? (BbCommentFragmentInFriends) manager.findFragmentByTag(fragmentTag(pager.getId(), 0)) : null;
		if (commentFragment == null) {
			commentFragment = new BbCommentFragmentInFriends();
		}
		commentFragment.setBbCommentListener(callbacks);
		fragments.add(commentFragment);

		// 评论列表 view 层
		CommentListFragment commentListFragment = manager.findFragmentByTag(fragmentTag(pager.getId(), 1)) instanceof CommentListFragment ? (CommentListFragment) manager.findFragmentByTag(fragmentTag(pager.getId(), 1)) : null;
		if (commentListFragment == null) {
			commentListFragment = new CommentListFragment();
		}
		commentListFragment.setCommentListListener(callbacks);
		fragments.add(commentListFragment);
		return fragments;
	}

	private void setupPager() {
		pagerAdapter = new CommentPagerAdapter(getChildFragmentManager(), createFragments());
		pager.setAdapter(pagerAdapter);
		pager.addOnPageChangeListener(pageListener);
		// The pager starts on page 0 with swiping off. PageChangeListener turns swiping on only
		// while page 1 is selected.
		pager.setCurrentItem(0);
		pager.setScrollEnabled(false);
		// A tap on the landscape side area calls onHideRequested(false), which becomes
		// hidePage(true), an animated hide.
		landscapeSpace.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callbacks.onHideRequested(false);
			}
		});
	}

	@Subscribe
	public void onCommentEvent(CommentEvent event) {
		// Only danmu comment events hide the page; others are ignored.
		if (event.isDanmu()) {
			callbacks.onHideRequested(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// This uses newConfig's orientation, while onCreateView asks CommonTools.isLandscape. Any
		// configuration change then hides the page with animation.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			landscapeSpace.setVisibility(View.VISIBLE);
		} else {
			landscapeSpace.setVisibility(View.GONE);
		}
		callbacks.onHideRequested(false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	public void hidePage(boolean animated) {
		try {
			FragmentTransaction ft;
			// The transaction must run on the manager that added this fragment: the host's when
			// the activity is a PageHost, otherwise the fragment's own manager.
			if (getActivity() instanceof PageHost) {
				ft = ((PageHost) getActivity()).getHostFragmentManager().beginTransaction();
			} else {
				ft = getFragmentManager().beginTransaction();
			}
			// The exit resource set here reaches onCreateAnimation as nextAnim with enter false.
			// Landscape slides to the right and portrait to the bottom.
			if (animated) {
				if (CommonTools.isLandscape(getContext())) {
					ft.setCustomAnimations(R.anim.right_enter, R.anim.right_exit);
				} else {
					ft.setCustomAnimations(R.anim.bottom_enter, R.anim.bottom_exit);
				}
			}
			ft.hide(this);
			// commitAllowingStateLoss lets the hide commit even after the host state was saved.
			ft.commitAllowingStateLoss();
			if (bringMainTabToFront) {
				EventBus.getDefault().post(new MainTabBringToFront(false));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏评论页时是否发送 MainTabBringToFront 事件
	 */
	public void setBringMainTabToFront(boolean bringMainTabToFront) {
		this.bringMainTabToFront = bringMainTabToFront;
	}

	/**
	 * Clears any previously set mark by passing null.
	 */
	public void setMedia(BbMediaItem mediaItem, boolean runImmediately) {
		setMediaAndMark(mediaItem, runImmediately, null);
	}

	/**
	 * Stores the media and mark first, so a later enter animation or pending push uses them. With
	 * a pager, it snaps back to page 0 without animation. Data is pushed unless the page is hidden
	 * and runImmediately is true. For example, visible with true pushes, hidden with false pushes,
	 * and hidden with true skips, leaving the push to the enter-animation listener. Without a
	 * pager, pendingParams becomes !runImmediately.
	 */
	public void setMediaAndMark(BbMediaItem mediaItem, boolean runImmediately, BbMediaMark mediaMark) {
		this.mediaItem = mediaItem;
		this.mediaMark = mediaMark;
		if (pagerAdapter != null) {
			if (pager != null && pager.getCurrentItem() == 1) {
				pager.setCurrentItem(0, false);
			}
			if (!isHidden() || !runImmediately) {
				resetCommentData();
				initParams();
			}
		} else {
			pendingParams = !runImmediately;
		}
	}

	private boolean isSameMedia(BbMediaItem mediaItem) {
		// Returns false unless both items are non-null and their media ids match by
		// TextUtils.equals, so two nulls give false.
		if (this.mediaItem != null && mediaItem != null && TextUtils.equals(mediaItem.getMediaId(), this.mediaItem.getMediaId())) {
			return true;
		}
		return false;
	}

	private boolean isSameMark(BbMediaMark mediaMark) {
		// Same rule as isSameMedia, applied to mark ids.
		if (this.mediaMark != null && mediaMark != null && TextUtils.equals(mediaMark.getMarkId(), this.mediaMark.getMarkId())) {
			return true;
		}
		return false;
	}

	/**
	 * Callers always run this before initParams, so page 0 is cleared with the new media and mark
	 * before it receives them.
	 */
	private void resetCommentData() {
		if (pagerAdapter != null) {
			BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
			if (commentFragment != null) {
				commentFragment.cleanCommentData(mediaItem, mediaMark);
			}
		}
	}

	private void initParams() {
		if (pagerAdapter != null) {
			BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
			if (commentFragment != null) {
				commentFragment.setBbMediaItem(mediaItem, mediaMark);
			}
		}
	}

	/**
	 * Returns false when there is no view yet or page 0 is showing, leaving back handling to the
	 * caller. On page 1 it returns to page 0 and consumes the event.
	 */
	public boolean handleBack() {
		if (pager == null) {
			return false;
		}
		if (pager.getCurrentItem() == 0) {
			return false;
		}
		togglePage();
		return true;
	}

	/**
	 * Flips between pages 0 and 1 with a smooth scroll. Nothing happens before the view exists.
	 */
	@Override
	public void togglePage() {
		if (pager != null) {
			if (pager.getCurrentItem() == 0) {
				pager.setCurrentItem(1, true);
			} else {
				pager.setCurrentItem(0, true);
			}
		}
	}

	public boolean isCommentShown() {
		return commentShown;
	}

	public void recoverSwipeBackLayouts() {
		if(pagerAdapter != null){
			BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
			CommentListFragment commentListFragment = (CommentListFragment) pagerAdapter.getItem(1);
			if (commentFragment != null) {
				commentFragment.recoverSwipeBackLayout();
			}
			if (commentListFragment != null) {
				commentListFragment.recoverSwipeBackLayout();
			}
		}
	}

	/**
	 * Builds the same tag FragmentPagerAdapter gives its children. For example, pager id 7 and
	 * index 1 give "android:switcher:7:1".
	 */
	public static String fragmentTag(int id, long index) {
		return "android:switcher:" + id + ":" + index;
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			if (pager != null) {
				// Swiping is allowed only on the list page, so from page 0 the list is reached
				// only through togglePage.
				pager.setScrollEnabled(position == 1);
			}
			if (position == 1) {// 切换到评论列表
				PlaybackStats.getInstance().setFinished(true);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	}

	/**
	 * One instance serves both child fragments and the landscape side area, so every hide and
	 * switch goes through hidePage or togglePage.
	 */
	public class CommentCallbacks implements CommentActionListener, CommentListFragment.CommentListListener {

		@Override
		public void onHideRequested(boolean closeDirectly) {
			// closeDirectly true hides without animation, and false hides with the slide
			// animation.
			hidePage(!closeDirectly);
		}

		@Override
		public void onSwitchRequested(boolean toList) {
			// With toList true the page is toggled, which from page 0 opens the list. With false
			// the page is hidden with animation.
			if (toList) {
				togglePage();
			} else {
				hidePage(true);
			}
		}

		@Override
		public void onCommentSent(BbMediaItem mediaItem, CommentBean comment, BbMediaMark mark, boolean isPositiveFeedback, Bundle bundle) {
			// comment must be non-null because its id is read. The list page shows the sent
			// comment, gets the page 0 fragment, and then the pager toggles.
			if (pagerAdapter != null) {
				BbCommentFragmentInFriends commentFragment = (BbCommentFragmentInFriends) pagerAdapter.getItem(0);
				// 评论列表 view 层
				CommentListFragment commentListFragment = (CommentListFragment) pagerAdapter.getItem(1);
				commentListFragment.showSentComment(mediaItem, mark, comment.getCmtId(), isPositiveFeedback, commentFragment);
				togglePage();
			}
		}

		/**
		 * Both type getters return the same fixed code.
		 */
		@Override
		public int getListType() {
			return 54;
		}

		@Override
		public int getSourceType() {
			return 54;
		}
	}

	/**
	 * Serves a prebuilt fragment list. getItemId returns the position, so child tags match
	 * fragmentTag(pager id, position) and createFragments can find them again.
	 */
	public class CommentPagerAdapter extends FragmentPagerAdapter {

		public List<Fragment> fragments;

		public CommentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.fragments = fragments;
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments == null ? null : fragments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
