/*
 * A pull-to-refresh header or footer view that inflates one layout, picks its labels and gravity
 * from the Mode, and resolves its icon from styled attributes through a chain of fallbacks. The
 * public state methods (pullToRefresh, releaseToRefresh, refreshing, reset) set the label text and
 * then hand off to abstract *Impl hooks that subclasses supply. A separate tip text view shows the
 * last-updated message: setLastUpdateViewShowOrNot grows its text size to show it, or shrinks its
 * height to zero to hide it. When built for PULL_FROM_END the view acts as a bottom loader and
 * skips the icon and the reset-time tip handling.
 */
package ui.pulltorefresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelteno.pulltorefresh.PullBezier2View;
import com.pelteno.pulltorefresh.PullToRefreshBase.Mode;
import com.pelteno.pulltorefresh.PullToRefreshBase.Orientation;
import com.kg.v1.skin.SkinChangeHelper;
import com.kuaigeng.commonview.R;

import app.text.util.TextSizeHelper;
import pulltorefresh.LoadingLayoutApi;
import video.yixia.tv.lab.system.UIUtils;

@SuppressLint("ViewConstructor")
public abstract class LoadingLayout extends FrameLayout implements LoadingLayoutApi {

	public static final String LOG_TAG = "PullToRefresh-LoadingLayout";


	/**
	 * Written by setHeaderScroll and read nowhere in this class.
	 */
	public int headerScrollToHeight = 0;

	public Context mContext;

	public FrameLayout mInnerLayout;
	//底部刷新
	public LinearLayout refreshLayout;
    public FrameLayout mHeaderImageLayout;
    public final TextView mHeaderText;
    public final ImageView mHeaderImage;


    public final Mode mMode;
    public final Orientation mScrollDirection;

    public CharSequence mPullLabel;
    public CharSequence mRefreshingLabel;
    public CharSequence mReleaseLabel;

	public PullBezier2View pull_ellipse_view;

	/**
	 * True only for PULL_FROM_END. It is set once in the constructor and makes reset,
	 * pretendReset, showInvisibleViews and setLoadingDrawable skip the header image.
	 */
	public boolean isBottomLoad=false;

	public TextView updateTipTx;
	/**
	 * Height of refreshLayout as measured in the constructor; showing the tip restores the tip
	 * view to this height.
	 */
	public  int    updateTipHeight;
    /**
     * isAnimationRunTimeEnough reports how many of these milliseconds remain since refreshing()
     * started.
     */
    public static final int MINI_DURATION_FOR_ANIMATION = 1500; // 动画至少执行的时间
	/**
	 * Set by refreshing(). While it is still 0, the elapsed time is huge, so
	 * isAnimationRunTimeEnough returns 0.
	 */
	public long loadingAnimationStartTime ;
	/**
	 * Set through setLastUpdatedLabel; a null value is shown as an empty string.
	 */
	public CharSequence tipMsg;

    public LoadingLayout(Context context, final Mode mode, final Orientation scrollDirection, TypedArray attrs) {
		super(context);
        mMode = mode;
        mContext = context;
        mScrollDirection = scrollDirection;

		switch (scrollDirection) {
			case HORIZONTAL:
			case VERTICAL:
			default:
				// Both orientations inflate the same vertical layout, so the switch has
				// effectively one branch.
				LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical_style_2, this);
				break;
		}

		pull_ellipse_view=(PullBezier2View)findViewById(R.id.pull_ellipse_view);
		mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
		refreshLayout=(LinearLayout)mInnerLayout.findViewById(R.id.refresh_layout);
		mHeaderImageLayout=(FrameLayout) mInnerLayout.findViewById(R.id.pull_down_refresh_image_layout);
		mHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_text);
		mHeaderImage = (ImageView) mInnerLayout.findViewById(R.id.pull_down_refresh_cycle_img);
		updateTipTx	 =(TextView)findViewById(R.id.update_tip_tx);
		TextSizeHelper.setText15(updateTipTx);
		TextSizeHelper.setText9(mHeaderText);
		// Measures refreshLayout before any layout pass and uses element 1 as its height. That
		// height sets the ellipse view's minimum full-color height and makes the tip view as tall
		// as the refresh row.
		int dimens[] = UIUtils.measureView(refreshLayout);
		pull_ellipse_view.setMiniFullColorHeight(dimens[1]);
		ViewGroup.LayoutParams params = updateTipTx.getLayoutParams();
		// The tip height is recorded only when the tip view already has layout params; otherwise
		// updateTipHeight stays 0 and a shown tip collapses to zero height.
		if(params!=null){
			params.height = dimens[1];
			updateTipHeight = dimens[1];
			updateTipTx.setLayoutParams(params);
		}

		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();


		switch (mode) {
			case PULL_FROM_END:
				if (lp != null) {
					// A footer pins its inner content to the top (vertical) or the left; the
					// PULL_FROM_START branch below uses bottom or right instead.
					lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
				}

				// Load in labels
                mPullLabel = context.getString(R.string.pull_up_to_load);
                mRefreshingLabel = context.getString(R.string.loading);
                mReleaseLabel = context.getString(R.string.release_to_load);
				isBottomLoad = true;
				break;

			case PULL_FROM_START:
			default:
				if (lp != null) {
					lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
				}

				// Load in labels
                mPullLabel = context.getString(R.string.pull_to_refresh);
                mRefreshingLabel = context.getString(R.string.refreshing);
                mReleaseLabel = context.getString(R.string.release_to_refresh);
				isBottomLoad = false;
				break;
		}

		// The background attribute is applied only when it resolves to a non-null drawable.
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
			Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
			if (null != background) {
				ViewCompat.setBackground(this, background);
			}
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextAppearance)) {
			TypedValue styleID = new TypedValue();
			attrs.getValue(R.styleable.PullToRefresh_ptrHeaderTextAppearance, styleID);
			setTextAppearance(styleID.data);
		}
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrSubHeaderTextAppearance)) {
			TypedValue styleID = new TypedValue();
			attrs.getValue(R.styleable.PullToRefresh_ptrSubHeaderTextAppearance, styleID);
		}

		// Text Color attrs
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderTextColor)) {
			ColorStateList colors = attrs.getColorStateList(R.styleable.PullToRefresh_ptrHeaderTextColor);
			if (null != colors) {
				setTextColor(colors);
			}
		}


		// Try and get defined drawable from Attrs
		Drawable imageDrawable = null;
		// Drawable resolution order: the mode-specific attribute (End or Start) wins, then the
		// deprecated Bottom or Top attribute with a logged warning, then the generic ptrDrawable,
		// then getDefaultDrawableResId, and finally a white ColorDrawable.
		if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
			imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
		}

		// Check Specific Drawable from Attrs, these overrite the generic
		// drawable attr above
		switch (mode) {
			case PULL_FROM_END:
				if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableEnd)) {
					imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableEnd);
				} else if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableBottom)) {
					DeprecationLog.warnDeprecatedAttr("ptrDrawableBottom", "ptrDrawableEnd");
					imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableBottom);
				}
				break;

			case PULL_FROM_START:
			default:
				if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableStart)) {
					imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableStart);
				} else if (attrs.hasValue(R.styleable.PullToRefresh_ptrDrawableTop)) {
					DeprecationLog.warnDeprecatedAttr("ptrDrawableTop", "ptrDrawableStart");
					imageDrawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawableTop);
				}
				break;
		}

		// If we don't have a user defined drawable, load the default
		if (null == imageDrawable) {
			// A missing default resource is swallowed so that the white ColorDrawable fallback
			// below takes over; after this block imageDrawable is never null.
			try {
				imageDrawable = context.getResources().getDrawable(getDefaultDrawableResId());
			} catch (Resources.NotFoundException neverHappens) {
			}
			if (null == imageDrawable) {
				imageDrawable = new ColorDrawable(Color.WHITE);
			}
		}

		// Set Drawable
		if (null != imageDrawable) {
			// For a bottom loader, setLoadingDrawable returns without touching the image.
			setLoadingDrawable(imageDrawable);
		}

		// Puts the label and image layout into the idle pull state before first display; for a top
		// header this also hides the tip and calls resetImpl.
		reset();
	}


    private void setTextAppearance(int value) {
		if (null != mHeaderText) {
            mHeaderText.setTextAppearance(getContext(), value);
		}
	}

    private void setTextColor(ColorStateList color) {
		if (null != mHeaderText) {
            mHeaderText.setTextColor(color);
		}
	}

	/**
	 * 设置下拉刷新时间跟随用户手指位置的变化移动 需要告知当前触摸点的x坐标
	 * @param mUserTouchXPosition
	 */
	public void setUserTouchXPosition(float mUserTouchXPosition) {
		// Stored for syncPullEllipseAnimation, which passes it, truncated to an int, to the
		// ellipse view as its assist point.
		this.mUserTouchXPosition = mUserTouchXPosition;
	}

	/**
	 * Requires layout params to be set already; the new size takes effect on the next layout pass.
	 */
	public final void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    public final void setWidth(int width) {
        getLayoutParams().width = width;
        requestLayout();
    }

	/**
	 * Size along the scroll axis: the inner layout's width for HORIZONTAL and its height
	 * otherwise. Both are 0 before the first layout.
	 */
	public final int getContentSize() {
		switch (mScrollDirection) {
			case HORIZONTAL:
				return mInnerLayout.getWidth();
			default:
				return mInnerLayout.getHeight();
		}
	}

	// 槽点动画显隐
	private void setUpdataTipTxVisible(int flag){
		updateTipTx.setVisibility(flag);
		boolean isDefaultMode = SkinChangeHelper.getInstance().isDefaultMode();
		// The default-mode or night color is chosen on every call, so the tip follows any skin
		// change made since the last call.
		updateTipTx.setBackgroundResource(isDefaultMode
				? R.color.theme_page_bg_FAFAFA_dmodel
				: R.color.theme_page_bg_FAFAFA_night);
	}

    public final void pullToRefresh() {
		if (null != mHeaderText) {
            mHeaderText.setText(mPullLabel);
		}
		// The ellipse is shown while pulling; refreshing() hides it again.
		pull_ellipse_view.setVisibility(View.VISIBLE);
		// Now call the callback
        pullToRefreshImpl();
    }

    public final void refreshing() {
        if (null != mHeaderText) {
            mHeaderText.setText(mRefreshingLabel);
		}
		pull_ellipse_view.setVisibility(View.GONE);
		refreshingImpl();
        // The start time is taken after refreshingImpl, so the minimum-duration check counts from
        // the point the loading animation was started.
        loadingAnimationStartTime = System.currentTimeMillis();
    }

    public final void releaseToRefresh() {
        if (null != mHeaderText) {
            mHeaderText.setText(mReleaseLabel);
		}
		// Now call the callback
        releaseToRefreshImpl();
    }

	public final void setHeaderScroll(int value) {
		headerScrollToHeight = value;
	}

    public final void reset() {

        if (null != mHeaderText) {
            mHeaderText.setText(mPullLabel);
		}

		// 底部刷新
		if(isBottomLoad){
			mHeaderImageLayout.setVisibility(View.GONE);
		} else {
			mHeaderImageLayout.setVisibility(View.VISIBLE);
			// 非底部刷新
			setLastUpdateViewShowOrNot(false);
			resetImpl();
		}

	}

	/**
	 * Restores the idle label and image without calling resetImpl, so the subclass's animation
	 * state is left as it is. A bottom loader is untouched.
	 */
	public final void pretendReset() {
		if (isBottomLoad) {
			return;
		}
		if (null != mHeaderText) {
			mHeaderText.setText(mPullLabel);
			mHeaderText.setVisibility(View.VISIBLE);
		}
		mHeaderImageLayout.setVisibility(View.VISIBLE);
		setLastUpdateViewShowOrNot(false);
	}

	/**
	 * 设置LasttextUpdate
	 * @param visible
	 */
	public void setLastUpdateViewShowOrNot(boolean visible){

		// The text is set before either branch runs, so both the show path and the hide path use
		// the current tipMsg.
		updateTipTx.setText(tipMsg == null ? "" : tipMsg);

		// A leftover animatorSet is cancelled and dropped so that it does not keep driving the tip
		// and refresh row alongside the new animation.
		if(animatorSet != null){
			animatorSet.cancel();
			animatorSet = null;
		}

		if(visible){
			// Show path: the height goes back to updateTipHeight, then the text size grows over
			// 300 ms.
			setUpdataTipTxVisible(View.VISIBLE);
			setVisibleHeight(updateTipHeight);
			smoothZoomTo(300);
		} else {
			// Hide path: the tip height animates to 0 over 100 ms and then the tip becomes GONE,
			// while refreshLayout immediately gets zero offset and becomes visible.
			smoothScrollTo(0);
			refreshLayout.setTranslationY(0);
			refreshLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 判断当前文字提示是否已经显示
	 * @return
	 */
	public boolean isUpdateTipTxVisible(){

		// True only once the zoom animation has finished; updateTipAnimationEnd is false while it
		// runs.
		if(updateTipTx.getVisibility() == View.VISIBLE && updateTipAnimationEnd ){
			return true;
		}
		return false;
	}


	public AnimatorSet animatorSet;

	/**
	 * 动画显示
	 */
	private void animationShowUpdateTipTx(){

		// 控件的默认布局在上下位置，
		updateTipTx.setTranslationY(200);
		setUpdataTipTxVisible(View.VISIBLE);

		// The tip slides up from 200 px below its place while refreshLayout slides 200 px up, both
		// over 400 ms. The curve's control y of 1.19 makes the motion overshoot slightly before it
		// settles.
		final	ObjectAnimator tipLayoutAnimator = ObjectAnimator.ofFloat(updateTipTx,"translationY",200,0);
		final ObjectAnimator refreshLayoutAnimator = ObjectAnimator.ofFloat(refreshLayout,"translationY",0,-200);
		 animatorSet = new AnimatorSet();
		animatorSet.playTogether(tipLayoutAnimator,refreshLayoutAnimator);
		animatorSet.setDuration(400);
		animatorSet.setInterpolator(PathInterpolatorCompat.create(0.23f, 0.66f, 0.37f, 1.19f));
		animatorSet.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				// After the slide, refreshLayout is hidden and both translations are cleared, so
				// the tip sits at its layout position.
				refreshLayout.setVisibility(View.INVISIBLE);
				refreshLayout.setTranslationY(0);
				updateTipTx .setTranslationY(0);
			}

			@Override
			public void onAnimationStart(Animator animation) {
				super.onAnimationStart(animation);
				// The loading animation stops as soon as the slide begins.
				stopLoadingAnim();
			}
		});
		animatorSet.start();
	}

	public int getVisibleHeight(){
		// Reads the layout-param height rather than the measured height; the tip view must already
		// have layout params.
		return updateTipTx.getLayoutParams().height;
	}

	public void setVisibleHeight(int height) {
		// Negative heights clamp to 0; for example, -5 becomes 0.
		if (height < 0)
			height = 0;
		final ViewGroup.LayoutParams lp = updateTipTx.getLayoutParams();
		lp.height = height;
		updateTipTx.setLayoutParams(lp);
	}

	public final void onPull(float scaleOfLayout) {
		onPullImpl(scaleOfLayout);
	}

	/**
	 * Returns the milliseconds still needed to reach the minimum run time, or 0. For example,
	 * refreshing started 400 ms ago gives 1100, started 2000 ms ago gives 0, and an elapsed time
	 * of zero or less also gives 0.
	 */
	public long isAnimationRunTimeEnough(){
		long animationStopTime = System.currentTimeMillis();// 动画停止时间
		// 判断动画播放的时长
		long durationMillis = animationStopTime - loadingAnimationStartTime;
		if(durationMillis > 0 && durationMillis <= MINI_DURATION_FOR_ANIMATION){
			return MINI_DURATION_FOR_ANIMATION - durationMillis ;
		}
		return 0;
	}

	public final void showInvisibleViews() {
		// Only INVISIBLE views are restored, so views left GONE (such as a bottom loader's image
		// layout) stay hidden.
		if (View.INVISIBLE == mHeaderText.getVisibility()) {
            mHeaderText.setVisibility(View.VISIBLE);
		}
		if(isBottomLoad){
			return;
		}
		if (View.INVISIBLE == mHeaderImageLayout.getVisibility()) {
			mHeaderImageLayout.setVisibility(View.VISIBLE);
		}
	}

    public final void hideAllViews() {
		// Only VISIBLE views are turned INVISIBLE, leaving GONE views alone so that
		// showInvisibleViews does not bring them back.
		if (View.VISIBLE == mHeaderText.getVisibility()) {
            mHeaderText.setVisibility(View.INVISIBLE);
		}

		if (View.VISIBLE == mHeaderImageLayout.getVisibility()) {
            mHeaderImageLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Used by the constructor when no drawable attribute is set; if the resource is missing, a
	 * white drawable is used instead.
	 */
	public abstract int getDefaultDrawableResId();

	public abstract void onLoadingDrawableSet(Drawable imageDrawable);

	public abstract void onPullImpl(float scaleOfLayout);

    public abstract void pullToRefreshImpl();

    public abstract void refreshingImpl();

    public abstract void releaseToRefreshImpl();

    public abstract void resetImpl();

	/**
	 * Called when the tip zoom or slide animation starts.
	 */
	public abstract void stopLoadingAnim();




	/**
	 * Ignored for a bottom loader; otherwise sets the image and then notifies the subclass through
	 * onLoadingDrawableSet.
	 */
	@Override
	public final void setLoadingDrawable(Drawable imageDrawable) {
		// Set Drawable
		if(isBottomLoad){
			return;
		}
        mHeaderImage.setImageDrawable(imageDrawable);

		onLoadingDrawableSet(imageDrawable);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {

		// Only stored here; the tip shows it on the next setLastUpdateViewShowOrNot call.
		this.tipMsg = label;
	}

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // The new label appears at the next state call that sets the text; the current text is not
        // changed.
        mPullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mHeaderText.setTypeface(tf);
	}

	/**
	 * 槽点退出动画
	 *
	 * @param destHeight
	 */
	private void smoothScrollTo(int destHeight) {
		// Below Honeycomb nothing happens, so the tip neither shrinks nor is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ValueAnimator animator = ValueAnimator.ofInt(getVisibleHeight(), destHeight);
			animator.setDuration(100);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						setVisibleHeight((Integer) animation.getAnimatedValue());
					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Only a full collapse to 0 hides the tip; any other target leaves it visible
					// at that height.
					if(destHeight == 0){
						setUpdataTipTxVisible(View.GONE);
					}


				}
			});
			animator.start();
		}
	}

	public boolean  updateTipAnimationEnd;

	/**
	 * 槽点显示动画
	 *
	 */
	private void smoothZoomTo(final int duration) {

		setUpdataTipTxVisible(View.VISIBLE);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			// The tip text size runs from 2 to 15 dp with an ease-in-out curve.
			final ValueAnimator animator = ValueAnimator.ofFloat(2.0f, 15.0f);
			// 非线性插值器
			animator.setInterpolator(new AccelerateDecelerateInterpolator());
			animator.setDuration(duration).start();

			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						float size = (float) animation.getAnimatedValue();
						updateTipTx.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);

					}
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// isUpdateTipTxVisible relies on this flag being set only once the zoom has
					// finished.
					updateTipAnimationEnd = true;
				}

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					updateTipAnimationEnd = false;
					//如果当前的动画正在播放，立即中止
					stopLoadingAnim();
				}
			});
			animator.start();
		}


		}

	//同步镰刀圆形的动画
	public final void syncPullEllipseAnimation(int scroll){
		// The inner layout needs MarginLayoutParams. Example: scroll -300 with an inner height of
		// 100 gives a bottom margin of (300-100)>>1 = 100 and an ellipse height of 300; scroll 80
		// gives a negative difference, so the margin is 0.
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)mInnerLayout.getLayoutParams();
		scroll = Math.abs(scroll);
		int marginBottom =  scroll- mInnerLayout.getHeight();
		marginBottom = marginBottom < 0 ? 0 : marginBottom>>1;
		marginLayoutParams.bottomMargin = marginBottom;
		mInnerLayout.setLayoutParams(marginLayoutParams);

		pull_ellipse_view.setAssistPoint((int)mUserTouchXPosition);

		ViewGroup.LayoutParams layoutParams =pull_ellipse_view.getLayoutParams();
		layoutParams.height = Math.abs(scroll);
		pull_ellipse_view.setLayoutParams(layoutParams);
	}

	/**
	 * Written by setUserTouchXPosition and read on each syncPullEllipseAnimation call.
	 */
	public float mUserTouchXPosition;

}
