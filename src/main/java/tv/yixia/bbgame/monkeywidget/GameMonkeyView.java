/*
 * Shows a draggable floating icon over a game; tapping it opens an overlay with a WebView and a
 * menu bar, and closing the overlay brings the icon back half past the right edge. The touch
 * listener moves the icon with direct layout() calls. A finished drag slides the icon to the right
 * edge, and a 3-second CountDownTimer then slides it half off screen at lower alpha. Config data
 * supplies the icon, a vertical position percentage and the menu list, to which local refresh and
 * close items are appended. Call setMonkeyType and setMonkeyFunction before setMonkeyData, and
 * setMonkeyData before the first tap. The icon's position is saved in the mLast fields and
 * restored after later layout passes.
 */
package tv.yixia.bbgame.monkeywidget;

import tv.yixia.bbgame.R;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Implements the two MonkeyFunction callback interfaces through needHide, onRechargeCoinSuccess
 * and onLoginSuccess, which forward host events into the overlay and its WebView.
 */
public class GameMonkeyView extends RelativeLayout implements MonkeyFunction.ViewCallback, MonkeyFunction.Callback {
	public static final String TAG = GameMonkeyView.class.getSimpleName();

	/**
	 * Source-retained IntDef, so only lint checks that mType and setMonkeyType receive one of the
	 * three constants below; at runtime any int is accepted.
	 */
	@Retention(RetentionPolicy.SOURCE)
	@IntDef(value = {MonkeyType_OF_H5, MonkeyType_OF_JS, MonkeyType_OF_APK})
	public @interface MonkeyType {
	}

	/**
	 * H5类型
	 */
	public static final int MonkeyType_OF_H5 = 0;

	/**
	 * JS类型
	 */
	public static final int MonkeyType_OF_JS = 1;

	/**
	 * APK类型
	 */
	public static final int MonkeyType_OF_APK = 2;

	/**
	 * 猴子控件
	 */
	public ImageView mMonkeyView;

	/**
	 * 猴子内容浮层
	 */
	public RelativeLayout mContentLayout;

	/**
	 * 猴子内容WebView
	 */
	public WebView mContentWebView;

	/**
	 * 猴子内容 NavBar
	 */
	public RecyclerView mContentNavBar;

	/**
	 * 类型默认是 H5
	 */
	public
	@MonkeyType
	int mType = MonkeyType_OF_H5;

	/**
	 * 猴子配置数据
	 */
	public MonkeyConfigData mMonkeyConfigData;

	/**
	 * 猴子功能实现类
	 */
	public MonkeyFunction mMonkeyFunction;

	/**
	 * 完全隐藏动画
	 */
	public AnimatorSet mMonkeyCompleteHideAnimator = new AnimatorSet();

	/**
	 * 猴子是否完全隐藏
	 */
	public boolean monkeyHideCompletely;

	/**
	 * 猴子半隐藏动画
	 */
	public AnimatorSet mMonkeyHalfHideAnimator = new AnimatorSet();

	/**
	 * 猴子移动到最右端的动画
	 */
	public AnimatorSet mMonkeyMoveToRightAnimator = new AnimatorSet();

	/**
	 * 当前选中的 NavBar 位置
	 */
	public int mCurSelectedNavButIndex = 0;

	/**
	 * Raw screen position of the latest touch event, used to compute the per-move delta.
	 */
	public int mMonkeyCurTouchX;
	public int mMonkeyCurTouchY;
	/**
	 * Raw position at ACTION_DOWN, compared on ACTION_UP to tell a tap from a drag.
	 */
	public int mMonkeyStartTouchX;
	public int mMonkeyStartTouchY;

	/**
	 * 记录 Left 的值 Layout 改变时赋值
	 */
	public int mLastLeft;

	/**
	 * 记录 Top 的值 Layout 改变时赋值
	 */
	public int mLastTop;

	/**
	 * 记录 Alpha 的值 Layout 改变时
	 */
	public float mLastAlpha;

	/**
	 * Adapter for the menu bar; it reports taps through mNavBarItemClickedListener, which initView
	 * registers.
	 */
	public GameMonkeyNavBarAdapter mGameMonkeyNavBarAdapter;


	public GameMonkeyView(@NonNull Context context) {
		this(context, null);
	}

	public GameMonkeyView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GameMonkeyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Field initializers have already run at this point, so the listener fields that initView
		// registers are non-null.
		initView(context);
		// The half-hide timer starts at construction, so about 3 seconds later the icon slides
		// half off screen even if no data has been set.
		startMonkeyHalfHideTimer();
	}

	/**
	 * 设置猴子功能实现类
	 *
	 * @param mMonkeyFunction
	 */
	public void setMonkeyFunction(MonkeyFunction mMonkeyFunction) {
		this.mMonkeyFunction = mMonkeyFunction;
		// The injected object is exposed to page JavaScript as GameFunction; its isPageAllowed
		// flag is set again on each page start by mContentWebViewClient.
		mWebViewInject = new MonkeyWebViewInject(mContentWebView, this.mMonkeyFunction);
		mContentWebView.addJavascriptInterface(mWebViewInject, "GameFunction");
	}

	/**
	 * 设置猴子配置数据
	 * <p>
	 * 猴子配置数据的设置只能是一次去设置
	 *
	 * @param mMonkeyConfigData
	 */
	public void setMonkeyData(MonkeyConfigData mMonkeyConfigData) {
		// Appends the local items to the list returned by getMenus, so that list must be non-null
		// and mutable, and mType must already be set. Click handlers, the nav bar and the WebView
		// client all read this same list.
		addLocalMenus(mMonkeyConfigData.getMenus());
		this.mMonkeyConfigData = mMonkeyConfigData;
		bindDataToView();
	}

	private void addLocalMenus(List<MonkeyConfigData.MenusBean> menusBeen) {
		// Refresh is added only for the H5 type, and close always. For example, an H5 config with
		// two server menus ends up with four items: the two server menus, then refresh, then
		// close.
		if (mType == MonkeyType_OF_H5) {
			addLocalMenu(menusBeen, R.string.string_game_monkey_nav_item_fresh, R.drawable.game_monkey_nav_icon_fresh);
		}
		addLocalMenu(menusBeen, R.string.string_game_monkey_nav_item_close, R.drawable.game_monkey_nav_icon_close);
	}

	private void addLocalMenu(List<MonkeyConfigData.MenusBean> menusBeen, int name, int icon) {
		MonkeyConfigData.MenusBean menusBean = new MonkeyConfigData.MenusBean();
		menusBean.setName(getResources().getString(name));
		// Stores the drawable resource id as a decimal string. These local items have no scheme,
		// so showContentView and onOtherItemClicked load nothing for them.
		menusBean.setIcon(String.valueOf(icon));
		menusBeen.add(menusBean);
	}

	/**
	 * 设置当前猴子类型
	 *
	 * @param type
	 */
	public void setMonkeyType(@MonkeyType int type) {
		this.mType = type;
	}

	/**
	 * 初始化View
	 *
	 * @param context
	 */
	private void initView(Context context) {
		// Inflates into this layout and attaches the result, so the ids looked up below must exist
		// in game_monkey_layout.
		LayoutInflater.from(context).inflate(R.layout.game_monkey_layout, this, true);
		mMonkeyView = (ImageView) findViewById(R.id.game_monkey_icon);
		mContentLayout = (RelativeLayout) findViewById(R.id.game_monkey_contentview_ly);
		mContentWebView = (WebView) findViewById(R.id.game_monkey_contentview_webview);
		mContentNavBar = (RecyclerView) findViewById(R.id.game_monkey_contentview_navbar);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
		mContentNavBar.setLayoutManager(linearLayoutManager);
		mGameMonkeyNavBarAdapter = new GameMonkeyNavBarAdapter(getContext());
		mContentNavBar.setAdapter(mGameMonkeyNavBarAdapter);
		mGameMonkeyNavBarAdapter.setNavBarItemClickedListener(mNavBarItemClickedListener);
		// This client intercepts navigation and updates the JavaScript bridge permission for each
		// page.
		mContentWebView.setWebViewClient(mContentWebViewClient);
		// The content layer listener closes the overlay, and the icon listeners handle both
		// dragging and tapping.
		mContentLayout.setOnTouchListener(mContentLayerTouchLsn);
		mMonkeyView.setOnTouchListener(mMonkeyOnTouchLsn);
		mMonkeyView.setOnClickListener(mMonkeyOnClickLsn);
		initWebView(mContentWebView);
		initWebSettings(mContentWebView);
	}

	private void initWebSettings(WebView webView) {
		// All settings share one try block, so an exception from one setter skips every setter
		// after it but does not crash construction.
		try {
			WebSettings webSettings = webView.getSettings();
			webSettings.setAppCacheEnabled(true);
			webSettings.setAppCachePath(getContext().getCacheDir().toString());
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webSettings.setDatabaseEnabled(true);
			webSettings.setDomStorageEnabled(true);
			webSettings.setSupportZoom(false);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setAllowContentAccess(true);
			webSettings.setAllowFileAccess(true);
			// These setters exist from API 16. They keep pages loaded from file URLs from reading
			// other files or other origins.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				webSettings.setAllowFileAccessFromFileURLs(false);
				webSettings.setAllowUniversalAccessFromFileURLs(false);
			}
			webSettings.setGeolocationEnabled(false);
			webSettings.setLoadWithOverviewMode(true);
			webSettings.setUseWideViewPort(true);
			webSettings.setSupportZoom(false);
			webSettings.setBuiltInZoomControls(false);
			webSettings.setDisplayZoomControls(false);
			try {
				webSettings.setJavaScriptEnabled(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
			webSettings.setBlockNetworkImage(false);
			// Compatibility mode lets an HTTPS page load some HTTP subresources on API 21+.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}
			// A fixed 100 percent text zoom keeps page text size independent of the system font
			// scale.
			webSettings.setTextZoom(100);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化WebView
	 *
	 * @param webView
	 */
	private void initWebView(WebView webView) {
		// Drawing cache, focus and scrollbar setup only; none of it affects which pages load.
		webView.setAlwaysDrawnWithCacheEnabled(true);
		webView.setAnimationCacheEnabled(true);
		webView.setDrawingCacheBackgroundColor(Color.TRANSPARENT);
		webView.setDrawingCacheEnabled(true);
		webView.setWillNotCacheDrawing(false);
		webView.setSaveEnabled(true);
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.setScrollbarFadingEnabled(true);
	}


	/**
	 * Returns true for every event, so the icon's own click handling never runs; a tap is detected
	 * in onTouchEventUp instead. Actions other than down, move and up are consumed without any
	 * effect.
	 */
	public View.OnTouchListener mMonkeyOnTouchLsn = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					onTouchActionDown(event);
					break;
				case MotionEvent.ACTION_MOVE:
					onTouchActionMove(event);
					break;
				case MotionEvent.ACTION_UP:
					onTouchEventUp(event);
					break;
			}
			return true;
		}

		/**
		 * ACTION_DOWN 事件处理
		 *
		 * @param event
		 */
		private void onTouchActionDown(MotionEvent event) {
			// 有动画在执行如果取消掉
			if (mMonkeyMoveToRightAnimator.isRunning()) {
				// The animators are cancelled before the timer is stopped, in that order.
				// Cancelling calls onAnimationEnd, and the move-to-right end handler restarts the
				// timer, which the following stop then cancels again.
				mMonkeyMoveToRightAnimator.cancel();
			}
			if (mMonkeyHalfHideAnimator.isRunning()) {
				mMonkeyHalfHideAnimator.cancel();
			}
			// 停止半隐藏Timer
			stopMonkeyHalfHideTimer();
			// Full alpha during a drag, whatever alpha the half-hide state left.
			mMonkeyView.setAlpha(1f);
			// If the icon is half hidden past the right edge, it is first pulled fully inside. For
			// example, with a 1080-wide parent and a 160-wide icon, left becomes 920.
			if (mMonkeyView.getRight() > getWidth()) {
				mMonkeyView.layout(getWidth() - mMonkeyView.getWidth(), mMonkeyView.getTop(), getWidth(), mMonkeyView.getBottom());
				saveMonkeyViewState();
			}
			mMonkeyCurTouchX = (int) event.getRawX();
			mMonkeyCurTouchY = (int) event.getRawY();
			mMonkeyStartTouchX = (int) event.getRawX();
			mMonkeyStartTouchY = (int) event.getRawY();
		}

		/**
		 * ACTION_MOVE 事件处理
		 *
		 * @param event
		 */
		private void onTouchActionMove(MotionEvent event) {
			int movedX = (int) event.getRawX();
			int movedY = (int) event.getRawY();
			// The delta is taken from the previous move event, not from the down point, so each
			// move shifts the icon by only the latest finger step.
			int travolDiffX = movedX - mMonkeyCurTouchX;
			int travolDiffY = movedY - mMonkeyCurTouchY;
			int left = mMonkeyView.getLeft();
			int right = mMonkeyView.getRight();
			int top = mMonkeyView.getTop();
			int bottom = mMonkeyView.getBottom();
			left += travolDiffX;
			top += travolDiffY;
			right += travolDiffX;
			bottom += travolDiffY;
			// Each edge clamp keeps the icon's width and height. For example, with a 1080-wide
			// parent and a 160-wide icon, left 950 gives right 1110, which clamps to right 1080
			// and left 920.
			if (left < 0) {
				left = 0;
				right = mMonkeyView.getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = mMonkeyView.getHeight();
			}

			if (right > getWidth()) {
				right = getWidth();
				left = right - mMonkeyView.getWidth();
			}
			if (bottom > getHeight()) {
				bottom = getHeight();
				top = bottom - mMonkeyView.getHeight();
			}
			// layout() moves the child directly without changing its layout params. A later layout
			// pass of this RelativeLayout places it from its params again, which is why the
			// position is saved for mResumeOnGlobalLayoutListener.
			mMonkeyView.layout(left, top, right, bottom);
			saveMonkeyViewState();
			mMonkeyCurTouchX = (int) event.getRawX();
			mMonkeyCurTouchY = (int) event.getRawY();
		}

		/**
		 * UP 事件处理
		 *
		 * @param event
		 */
		private void onTouchEventUp(MotionEvent event) {
			// UP时候检查是移动还是点击,移动离开如果猴子在右侧开启3秒启动半隐藏
			if (Math.abs(event.getRawX() - mMonkeyStartTouchX) <= mMonkeyView.getWidth() / 4
					&& Math.abs(event.getRawY() - mMonkeyStartTouchY) <= mMonkeyView.getHeight() / 4) {
				// A tap is movement of at most a quarter of the icon size on both axes. For a 160
				// by 160 icon, that means up to 40 pixels each way.
				mMonkeyOnClickLsn.onClick(mMonkeyView);
			} else if (isMonkeyLayRightEdge()) {
				// Only an icon that sticks out past the right edge restarts the timer directly.
				// Any other drag slides to the edge first, and the end of that slide starts the
				// timer.
				startMonkeyHalfHideTimer();
			} else {
				startMoveMonkeyToRightAnimation();
			}
		}

		/**
		 * 查看猴子是否在右侧边缘
		 *
		 * @return
		 */
		private boolean isMonkeyLayRightEdge() {
			// True only when the icon's right edge is strictly beyond the parent's width; an icon
			// flush with the edge gives 0 and returns false.
			return getWidth() - mMonkeyView.getRight() < 0;
		}
	};

	/**
	 * 猴子点击
	 */
	public View.OnClickListener mMonkeyOnClickLsn = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opens the overlay before hiding the icon. mMonkeyConfigData and mMonkeyFunction must
			// both be set by now, because neither is null-checked here.
			showContentView();
			hideMonkeyCompletely();
			mMonkeyFunction.deliveryMonkeyClickAction();
		}

		/**
		 * 猴子完全隐藏动画<br/>
		 * <br/> 1.平移到最最右侧 <br/> 2.alpha 1 - 0 <br/>
		 */
		private void hideMonkeyCompletely() {
			// showMonkey reads this flag to decide whether the icon must be brought back when the
			// overlay closes.
			monkeyHideCompletely = true;
			// 平移到最右侧
			ObjectAnimator animatorLeft = ObjectAnimator.ofInt(mMonkeyView, "left", mMonkeyView.getLeft(), getWidth());
			ObjectAnimator animatorRight = ObjectAnimator.ofInt(mMonkeyView, "right", mMonkeyView.getRight(), getWidth() + mMonkeyView.getWidth());
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mMonkeyView, "alpha", 1f, 0f);
			// A new set is built on every tap, so listeners from earlier runs are not carried
			// over.
			mMonkeyCompleteHideAnimator = new AnimatorSet();
			mMonkeyCompleteHideAnimator.play(animatorLeft).with(animatorRight).with(alphaAnimator);
			mMonkeyCompleteHideAnimator.setDuration(200);
			mMonkeyCompleteHideAnimator.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {

				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Saves the off-screen position and zero alpha, so a restore while the overlay
					// is open keeps the icon hidden.
					saveMonkeyViewState();
				}

				@Override
				public void onAnimationCancel(Animator animation) {

				}

				@Override
				public void onAnimationRepeat(Animator animation) {

				}
			});
			mMonkeyCompleteHideAnimator.start();
		}
	};

	/**
	 * 显示猴子内容浮层
	 */
	private void showContentView() {
		mContentLayout.setVisibility(VISIBLE);
		// Re-binds the menu bar, then loads the scheme of the last selected menu. The index is 0
		// until a menu item is tapped.
		mGameMonkeyNavBarAdapter.notifyDataSetChanged();
		MonkeyConfigData.MenusBean menusBean = mMonkeyConfigData.getMenus().get(mCurSelectedNavButIndex);
		// Items without a scheme, such as the local refresh and close items, leave the WebView on
		// its previous page.
		if (menusBean != null && !TextUtils.isEmpty(menusBean.getScheme())) {
			mContentWebView.loadUrl(menusBean.getScheme());
		}
		SlideAnimationUtil.slideInFromLeft(getContext(), mContentWebView, null);
		SlideAnimationUtil.slideInFromRight(getContext(), mContentNavBar, null);
	}

	/**
	 * 隐藏猴子内容浮层
	 */
	private void hideContentView() {
		// The overlay is hidden and the icon returned only when the WebView's slide-out ends; the
		// menu bar's slide has no listener.
		SlideAnimationUtil.slideOutToLeft(getContext(), mContentWebView, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mContentLayout.setVisibility(INVISIBLE);
				showMonkey();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		SlideAnimationUtil.slideOutToRight(getContext(), mContentNavBar, null);
	}

	/**
	 * 重新显示猴子<br/><br/> 当之前被完全隐藏
	 */
	private void showMonkey() {
		// Acts only after a complete hide, so repeated closes do not move the icon again.
		if (monkeyHideCompletely) {
			monkeyHideCompletely = false;
			if (mMonkeyCompleteHideAnimator.isRunning()) {
				mMonkeyCompleteHideAnimator.cancel();
			}
			mMonkeyView.setVisibility(View.VISIBLE);
			// Places the icon half past the right edge. With a 1080-wide parent and a 160-wide
			// icon, that gives left 1000 and right 1160, at alpha 0.5.
			mMonkeyView.layout(getWidth() - mMonkeyView.getWidth() / 2, mMonkeyView.getTop(), getWidth() + mMonkeyView.getWidth() / 2, mMonkeyView.getBottom());
			mMonkeyView.setAlpha(0.5f);
			saveMonkeyViewState();
		}
	}

	/**
	 * 点击内容浮层 消失浮层
	 */
	public View.OnTouchListener mContentLayerTouchLsn = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Any ACTION_DOWN that reaches the layer itself closes the overlay, and returning true
			// stops the touch from reaching views beneath it.
			switch (event.getAction()) {	//捕获事件,不允许传递
				case MotionEvent.ACTION_DOWN:
					hideContentView();
					break;
				default:
					break;
			}
			return true;
		}
	};

	/**
	 * 开始猴子半隐藏动画 <br/><br/> 1. 走alpha 1 - 0.6 <br/> 2. 动画时长200毫秒 <br/> 3. 平移回半隐藏显示状态
	 * <br/><br/> <br/>
	 */
	private void startMonkeyHalfHideAnimation() {
		// 平移到右半边
		ObjectAnimator animatorLeft = ObjectAnimator.ofInt(mMonkeyView, "left", mMonkeyView.getLeft(), getWidth() - mMonkeyView.getWidth() / 2);
		// Targets the same half-hidden bounds as showMonkey. Alpha always starts from 1, whatever
		// the current alpha is.
		ObjectAnimator animatorRight = ObjectAnimator.ofInt(mMonkeyView, "right", mMonkeyView.getRight(), getWidth() + mMonkeyView.getWidth() / 2);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mMonkeyView, "alpha", 1f, 0.6f);
		mMonkeyHalfHideAnimator = new AnimatorSet();
		mMonkeyHalfHideAnimator.play(animatorLeft).with(animatorRight).with(alphaAnimator);
		mMonkeyHalfHideAnimator.setDuration(200);
		mMonkeyHalfHideAnimator.start();
		// The listener is added after start(), and the end callback still fires because the
		// animation finishes on a later frame; the end saves the half-hidden state.
		mMonkeyHalfHideAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				saveMonkeyViewState();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				super.onAnimationRepeat(animation);
			}
		});
	}

	/**
	 * 平移到最右侧边, 结束后启动半隐藏Timer <br/>
	 */

	private void startMoveMonkeyToRightAnimation() {
		ObjectAnimator animatorLeft = ObjectAnimator.ofInt(mMonkeyView, "left", mMonkeyView.getLeft(), getWidth() - mMonkeyView.getWidth());
		// Target bounds sit flush with the right edge, so isMonkeyLayRightEdge stays false
		// afterwards.
		ObjectAnimator animatorRight = ObjectAnimator.ofInt(mMonkeyView, "right", mMonkeyView.getRight(), getWidth());
		mMonkeyMoveToRightAnimator = new AnimatorSet();
		mMonkeyMoveToRightAnimator.play(animatorLeft).with(animatorRight);
		// A second control point with y above 1 makes the curve overshoot, so the icon briefly
		// passes its target before settling.
		mMonkeyMoveToRightAnimator.setInterpolator(PathInterpolatorCompat.create(0f, 0.6f, 0.69f, 1.37f));
		mMonkeyMoveToRightAnimator.setDuration(200);
		mMonkeyMoveToRightAnimator.start();
		mMonkeyMoveToRightAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// Also runs when the set is cancelled, because cancel calls onAnimationEnd; see
				// the ordering note in onTouchActionDown.
				startMonkeyHalfHideTimer();
				saveMonkeyViewState();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				super.onAnimationRepeat(animation);
			}
		});
	}

	/**
	 * 保存猴子当前的状态
	 */
	private void saveMonkeyViewState() {
		// Snapshot read by mResumeOnGlobalLayoutListener. It is taken after every programmatic
		// move and every drag step.
		mLastLeft = mMonkeyView.getLeft();
		mLastTop = mMonkeyView.getTop();
		mLastAlpha = mMonkeyView.getAlpha();
	}

	/**
	 * 猴子 Alpha 动画的时机的 Timer
	 */
	public CountDownTimer mMonkeyHalfHideTimer = new CountDownTimer(3000, 1000) {
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			startMonkeyHalfHideAnimation();
		}
	};

	/**
	 * 启动半隐藏Timer
	 */
	private void startMonkeyHalfHideTimer() {
		// start() runs the countdown again from the full 3 seconds, so calling it repeatedly
		// delays the half-hide.
		mMonkeyHalfHideTimer.start();
	}

	/**
	 * 停止半隐藏Timer
	 */
	private void stopMonkeyHalfHideTimer() {
		mMonkeyHalfHideTimer.cancel();
	}


	/**
	 * 绑定数据到View
	 */
	private void bindDataToView() {
		// 1.设置 猴子icon
		Utils.loadImage(mMonkeyConfigData.getIcon(), mMonkeyView);


		// 2.设置当前的位置
		initMonkeyPos();

		// 3.设置Nav 菜单
		bindNavMenusData();


	}

	/**
	 * 初始化位置
	 */
	private void initMonkeyPos() {
		// Also runs from mInitOnGlobalLayoutListener before any data is set, so the null check
		// makes those early calls do nothing.
		if (mMonkeyConfigData == null)
			return;
		// The config value is a percentage of the parent height, multiplied before the integer
		// division. For example, a height of 1920 at 30 gives top 576; before layout the height is
		// 0, so top is 0.
		int top = (getHeight() * mMonkeyConfigData.getLocation_with_top() / 100);
		mMonkeyView.layout(mMonkeyView.getLeft(), top, mMonkeyView.getRight(), top + mMonkeyView.getHeight());
		saveMonkeyViewState();
	}

	private void bindNavMenusData() {
		final List<MonkeyConfigData.MenusBean> menus = mMonkeyConfigData.getMenus();
		// Always passes after setMonkeyData, because addLocalMenus adds at least the close item.
		if (menus == null || menus.isEmpty())
			return;
		mGameMonkeyNavBarAdapter.setDataList(menus);
		mGameMonkeyNavBarAdapter.notifyDataSetChanged();
		// Checks the first item, which matches the initial mCurSelectedNavButIndex of 0.
		mGameMonkeyNavBarAdapter.switchCheckedState(0);
	}

	/**
	 * #### 点击Nav Icon 的 切换/或者点击事件 <br/> ##### 主页 -> 刷新 -> 关闭 <br/><br/>
	 */
	public GameMonkeyNavBarAdapter.NavBarItemClickedListener mNavBarItemClickedListener = new GameMonkeyNavBarAdapter.NavBarItemClickedListener() {
		@Override
		public void onFreshItemClicked() {
			// The refresh item exists only for the H5 type. The game is refreshed before the
			// overlay closes.
			mMonkeyFunction.refreshGame();
			hideContentView();
		}

		@Override
		public void onCloseItemClicked() {
			hideContentView();
		}

		@Override
		public void onOtherItemClicked(int position) {
			// Stored so the next showContentView reopens this menu's page.
			mCurSelectedNavButIndex = position;
			MonkeyConfigData.MenusBean item = mGameMonkeyNavBarAdapter.getItem(position);
			String scheme = item.getScheme();
			if (!TextUtils.isEmpty(scheme)) {
				mContentWebView.loadUrl(scheme);
			}
		}
	};

	public WebViewClient mContentWebViewClient = new WebViewClient() {

		private boolean dealScheme(Uri uri) {
			// When the function handles the URI, the WebView's navigation is cancelled and the
			// function is asked to return to its home page; otherwise the WebView loads the URL.
			if (mMonkeyFunction.dealScheme(uri)) {
				// 返回到首页
				mMonkeyFunction.backToHomePage();
				return true;
			}
			return false;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i(TAG, "shouldOverrideUrlLoading url:" + url);
			// A null URL is left for the WebView to handle.
			if (url == null) return false;
			return dealScheme(Uri.parse(url));
		}

		// API 24+ variant; it routes the request URI through the same dealScheme check.
		@TargetApi(Build.VERSION_CODES.N)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final WebResourceRequest request) {
			Log.i(TAG, "shouldOverrideUrlLoading url:" + request.getUrl() + " header:" + request.getRequestHeaders());
			if (dealScheme(request.getUrl()))
				return true;
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// Recomputed at every page start, so navigating to a page outside the menu origins
			// withdraws the bridge permission.
			if (mWebViewInject != null) {
				mWebViewInject.isPageAllowed = isMenuPage(url);
			}
		}

		/**
		 * 页面是否与猴子配置的某个菜单页同源（scheme、host、端口相同），只有这样的页面可调用 GameFunction
		 */
		private boolean isMenuPage(String url) {
			// Ports are compared as parsed, so an explicit default port (443) and an omitted port
			// (-1) do not match. The host comparison ignores case, but the scheme comparison does
			// not.
			Uri page = TextUtils.isEmpty(url) ? null : Uri.parse(url);
			if (page == null || page.getHost() == null || mMonkeyConfigData == null || mMonkeyConfigData.getMenus() == null) {
				return false;
			}
			for (MonkeyConfigData.MenusBean menu : mMonkeyConfigData.getMenus()) {
				Uri menuUri = TextUtils.isEmpty(menu.getScheme()) ? null : Uri.parse(menu.getScheme());
				if (menuUri != null && TextUtils.equals(page.getScheme(), menuUri.getScheme())
						&& page.getHost().equalsIgnoreCase(menuUri.getHost()) && page.getPort() == menuUri.getPort()) {
					return true;
				}
			}
			return false;
		}


	};

	@Override
	public void needHide() {
		// Only a visible overlay is closed; the icon then returns through hideContentView's
		// animation end.
		if (mContentLayout.getVisibility() == VISIBLE) {
			hideContentView();
		}
	}


	/**
	 * 暂停
	 */
	public void onPause() {
		// removeOnGlobalLayoutListener exists from API 16; older releases use the deprecated
		// removeGlobalOnLayoutListener.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			getViewTreeObserver().removeOnGlobalLayoutListener(mResumeOnGlobalLayoutListener);
			if (mInitOnGlobalLayoutListener != null) {
				getViewTreeObserver().removeOnGlobalLayoutListener(mInitOnGlobalLayoutListener);
				// Nulling the init listener after the first pause makes every later onResume
				// register the restore listener instead.
				mInitOnGlobalLayoutListener = null;
			}


		} else {
			getViewTreeObserver().removeGlobalOnLayoutListener(mResumeOnGlobalLayoutListener);
			if (mInitOnGlobalLayoutListener != null) {
				getViewTreeObserver().removeGlobalOnLayoutListener(mInitOnGlobalLayoutListener);
				mInitOnGlobalLayoutListener = null;
			}
		}


	}

	public ViewTreeObserver.OnGlobalLayoutListener mInitOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Runs on every global layout while it is registered, placing the icon at the
			// configured percentage.
			initMonkeyPos();
		}
	};

	public ViewTreeObserver.OnGlobalLayoutListener mResumeOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			// Undoes a parent relayout by putting the icon back at its last saved position and
			// alpha.
			mMonkeyView.layout(mLastLeft, mLastTop, mMonkeyView.getWidth() + mLastLeft, mLastTop + mMonkeyView.getHeight());
			mMonkeyView.setAlpha(mLastAlpha);
		}
	};

	/**
	 * 当前在 webView 中注入的类
	 */
	public MonkeyWebViewInject mWebViewInject;


	/**
	 * 恢复
	 */
	public void onResume() {
		// The first resume positions the icon from the config; after any onPause has run, resumes
		// restore the saved position.
		if (mInitOnGlobalLayoutListener != null) {
			getViewTreeObserver().addOnGlobalLayoutListener(mInitOnGlobalLayoutListener);
		} else {
			getViewTreeObserver().addOnGlobalLayoutListener(mResumeOnGlobalLayoutListener);
		}
	}

	@Override
	public void onRechargeCoinSuccess(String roomNumber) {
		// mWebViewInject is null until setMonkeyFunction runs, so events that arrive earlier are
		// dropped.
		if (mWebViewInject != null) {
			mWebViewInject.onRechargeCoinSuccess(roomNumber);
		}
	}

	@Override
	public void onLoginSuccess() {
		if (mWebViewInject != null) {
			mWebViewInject.onLoginSuccess();
		}
	}


}
