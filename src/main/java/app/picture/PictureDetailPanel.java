/*
 * Controls the overlay of a picture detail page. It switches between an expanded state, which
 * shows the title bar and comment area, and a collapsed state, which shows the picture content
 * layout instead. bindViews looks up the views and applies the current state. bindState picks the
 * state from a photo set, and toggle and setExpanded switch it with or without a 150 ms fade;
 * animation listeners finish the visibility swap unless the panel was unbound meanwhile.
 * bindPageInfo writes the page counter and description, setSlideOffset dims the visible group
 * while a finger drags, and fadeInViews restores it. The nested subclass binds a layout where the
 * description view itself serves as the title.
 */
package app.picture;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.ScrollingMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kg.v1.index.follow.SubscribeCombinationView;

import annotation.NonNull;

import app.device.util.FeedUiConfig;
import app.feed.media.PhotoItem;
import app.feed.media.PhotoSet;

import app.AppContext;

import video.yixia.tv.bbfeedplayer.R;
import video.yixia.tv.lab.system.SystemProperty;
import video.yixia.tv.lab.system.UIUtils;

public class PictureDetailPanel{
	public static final int ANIM_DURATION = 150;
	
	/**
	 * True means the title and comment area are visible and the picture content is hidden; false
	 * means the reverse. It starts true, so a freshly bound panel opens expanded.
	 */
	public boolean expanded = true;
	public int screenHeight;
	public View titleLayout;
	public DisplayMetrics displayMetrics;
	public Context context;
	/**
	 * True from construction until bindViews runs, and again after unbind; the animation listeners
	 * skip their visibility changes while it is set.
	 */
	public boolean isUnbound;
	/**
	 * Pixel length read from the margin_60 dimension; a drag of this many pixels brings
	 * setSlideOffset's alpha down to zero.
	 */
	public float maxSlideDistance;
	public View commentRoot;
	/** 默认状态下title的alpha值 */
	public float baseAlpha = 1.0f;

	public TextView contentWithCommentText;
	/** 描述文字 */
	public TextView contentText;
	public SubscribeCombinationView userInfoView;
	
	public TextView saveText;
	
	/**
	 * Shown only in the collapsed state; it stays null in PictureTextPanel, which is why the code
	 * that uses it checks for null.
	 */
	public View pictureContentLayout;
	
	public PictureDetailPanel() {
		isUnbound = true;
	}
	
	/**
	 * Must run before the state and animation methods, which dereference the views stored here.
	 * Clears isUnbound, caches the context and metrics, wires clickListener to the back image and
	 * the save text, and caps the scrolling description's line count by screen density.
	 */
	public void bindViews(ViewGroup container,View.OnClickListener clickListener,SubscribeCombinationView.SubscribeCombinationCallback callback) {
		isUnbound = false;
		context = container.getContext();
		displayMetrics = container.getContext().getResources().getDisplayMetrics();
		pictureContentLayout = container.findViewById(R.id.picture_content_layout);
		commentRoot = container.findViewById(R.id.bb_pic_content_comment_root);
		titleLayout = container.findViewById(R.id.news_details_title_ly);
		// Moves the title bar to the front of its siblings' drawing order so it is drawn over the
		// content.
		titleLayout.bringToFront();
		maxSlideDistance = container.getContext().getResources().getDimension(R.dimen.margin_60);
		screenHeight = SystemProperty.getScreenHeight(AppContext.getContext());
		((ImageView) container.findViewById(R.id.news_details_title_back_img)).setOnClickListener(clickListener);
		userInfoView = (SubscribeCombinationView) container.findViewById(R.id.news_details_user_info_ly);
        ((TextView)container.findViewById(R.id.user_info_name_tx)).setTextColor(0xFFFFFFFF);
		userInfoView.setSourceInfo(10, 13, 46);
		userInfoView.setSubscribeCombinationCallback(callback);

		saveText = (TextView) container.findViewById(R.id.bb_pic_content_save_txt);
		contentText = (TextView) container.findViewById(R.id.bb_pic_content_tv);
		saveText.setOnClickListener(clickListener);
		contentWithCommentText = (TextView) container.findViewById(R.id.bb_pic_content_with_comment_tv);
		contentWithCommentText.setMovementMethod(ScrollingMovementMethod.getInstance());
		contentWithCommentText.setMaxLines(getMaxLinesForDpi(AppContext.getContext()));
		// Applies the current expanded flag without animation, so a state set before binding is
		// reflected here.
		UIUtils.setViewVisibility(commentRoot, expanded ? View.VISIBLE : View.GONE);
		UIUtils.setViewVisibility(titleLayout, expanded ? View.VISIBLE : View.GONE);
		UIUtils.setViewVisibility(pictureContentLayout, expanded ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Only sets the flag; the views stay referenced, and any fade still running sees the flag when
	 * it ends.
	 */
	public void unbind() {
		isUnbound = true;
	}
	
	/**
	 * Variant for a layout whose title bar is embedded in the content. It binds no user info view,
	 * no separate content text and no picture content layout, so those stay null and the
	 * null-guarded paths return early.
	 */
	public static class PictureTextPanel extends PictureDetailPanel{
		public TextView headerText;
		public TextView saveButton;
		/** 图声的标题栏已嵌入到内容布局中去 */
		@Override
		public void bindViews(ViewGroup container, View.OnClickListener clickListener,SubscribeCombinationView.SubscribeCombinationCallback callback) {
			isUnbound = false;
			context = container.getContext();
			displayMetrics = container.getContext().getResources().getDisplayMetrics();
			maxSlideDistance = container.getContext().getResources().getDimension(R.dimen.margin_60);
			screenHeight = SystemProperty.getScreenHeight(AppContext.getContext());
			// In this layout the single view bb_pic_content_tv carries both the page counter and
			// the description.
			contentWithCommentText = (TextView) container.findViewById(R.id.bb_pic_content_tv);
			contentWithCommentText.setMovementMethod(ScrollingMovementMethod.getInstance());
			contentWithCommentText.setMaxLines(getMaxLinesForDpi(AppContext.getContext()));
			saveButton = (TextView) container.findViewById(R.id.bb_pic_content_save_txt);
			saveButton.setOnClickListener(clickListener);
			// The description view doubles as titleLayout, so toggling, fading and sliding act on
			// it directly.
			titleLayout = contentWithCommentText;
			commentRoot = container.findViewById(R.id.bb_pic_bottom_ly);
			titleLayout.setBackgroundResource(FeedUiConfig.getTitleAreaBgRes());
			// The title-area background is decoded, rotated 180 degrees and set on the bottom
			// layout, so the bottom bar shows the same image upside down.
			Matrix matrix = new Matrix();
			matrix.setRotate(180);
			Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(), FeedUiConfig.getTitleAreaBgRes());
			Bitmap rotatedBitmap = Bitmap.createBitmap(originBitmap, 0, 0, originBitmap.getWidth(),
					originBitmap.getHeight(), matrix, true);
			BitmapDrawable background = new BitmapDrawable(rotatedBitmap);
			commentRoot.setBackgroundDrawable(background);
		}
	}
	
	/**
	 * Returns the visible group to full opacity over 150 ms, for example after setSlideOffset has
	 * dimmed it; in the collapsed state it does nothing without pictureContentLayout.
	 */
	public void fadeInViews() {
		if (titleLayout == null || commentRoot == null) {
			return;
		}
		if (expanded) {
			titleLayout.animate().alpha(1).setDuration(ANIM_DURATION).start();
			commentRoot.animate().alpha(1).setDuration(ANIM_DURATION).start();
		} else {
			if (pictureContentLayout == null) {
				return;
			}
			pictureContentLayout.animate().alpha(1).setDuration(ANIM_DURATION).start();
		}
	}
	
	/**
	 * Flips the current state with animation.
	 */
	public void toggle() {
		setExpanded(!expanded, true);
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * Photo, article and default sets open expanded and other types open collapsed; a null set
	 * also collapses, and no animation is used. The user info view is bound only when the base
	 * layout provided one.
	 */
	public void bindState(PhotoSet photoSet) {
		if(photoSet != null) {
			boolean isExpanded = photoSet.isPhotoType() || photoSet.isArticleType() || photoSet.isDefaultType();
			setExpanded(isExpanded, false);
			if(userInfoView != null){
				userInfoView.bindMediaItem(photoSet.mediaItem);
			}
		} else {
			setExpanded(false, false);
		}
	}
	
	/**
	 * 图文和用户信息栏组件动画结束时的监听器
	 */
	public Animator.AnimatorListener hideAnimatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {}
		
		@Override
		public void onAnimationRepeat(Animator animation) {}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			// A fade can finish after unbind. In that case the visibility swap is skipped.
			if (!isUnbound && commentRoot != null && titleLayout != null) {
				// Runs once commentRoot has faded out: it hides the comment area and title and
				// shows the picture content, which completes the collapsed state.
				UIUtils.setViewVisibility(commentRoot, View.GONE);
				UIUtils.setViewVisibility(titleLayout, View.GONE);
				UIUtils.setViewVisibility(getPictureContentLayout(PictureDetailPanel.this), View.VISIBLE);
			}
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {}
	};
	
	/**
	 * Counterpart of hideAnimatorListener for the fade-in: when it ends it re-applies the expanded
	 * visibility, and unlike the hide path it also requires pictureContentLayout to be non-null.
	 */
	public Animator.AnimatorListener showAnimatorListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationStart(Animator animation) {}
		
		@Override
		public void onAnimationRepeat(Animator animation) {}
		
		@Override
		public void onAnimationEnd(Animator animation) {
			if (!isUnbound && commentRoot != null && titleLayout != null && getPictureContentLayout(PictureDetailPanel.this) != null) {
				UIUtils.setViewVisibility(commentRoot, View.VISIBLE);
				UIUtils.setViewVisibility(titleLayout, View.VISIBLE);
				UIUtils.setViewVisibility(getPictureContentLayout(PictureDetailPanel.this), View.GONE);
			}
		}
		
		@Override
		public void onAnimationCancel(Animator animation) {}
	};

	/**
	 * Static accessor that the anonymous listeners use to reach the enclosing panel's picture
	 * content layout.
	 */
	public static View getPictureContentLayout(PictureDetailPanel panel) {
		return panel.pictureContentLayout;
	}

	/**
	 * expand selects the target state and anim chooses between a fade and an immediate switch. The
	 * condition assigns !expand to expanded before testing it, so the first branch runs when
	 * expand is false and the second when it is true; each branch then sets expanded explicitly.
	 */
	public void setExpanded(boolean expand, boolean anim) {
		if (expanded = !expand) {
			expanded = false;
			if (anim) {
				// Only commentRoot's fade carries the listener, so the final GONE swap happens
				// when that view's animation ends; the picture content is made visible at once and
				// fades in alongside.
				commentRoot.animate().alpha(0).setDuration(ANIM_DURATION).setListener(hideAnimatorListener).start();
				titleLayout.animate().alpha(0).setDuration(ANIM_DURATION).start();
				UIUtils.setViewVisibility(pictureContentLayout, View.VISIBLE);
				if (pictureContentLayout == null) {
					return;
				}
				pictureContentLayout.animate().alpha(1).setDuration(ANIM_DURATION).start();
			} else {
				UIUtils.setViewVisibility(commentRoot, View.GONE);
				UIUtils.setViewVisibility(titleLayout, View.GONE);
				UIUtils.setViewVisibility(pictureContentLayout, View.VISIBLE);
			}
		} else {
			expanded = true;
			if (anim) {
				// The views are made visible before they fade in so the alpha change can be seen;
				// the show listener hides the picture content once commentRoot reaches full
				// opacity.
				UIUtils.setViewVisibility(commentRoot, View.VISIBLE);
				UIUtils.setViewVisibility(titleLayout, View.VISIBLE);
				commentRoot.animate().alpha(1).setDuration(ANIM_DURATION).setListener(showAnimatorListener).start();
				titleLayout.animate().alpha(1).setDuration(ANIM_DURATION).start();
				if (pictureContentLayout == null) {
					return;
				}
				pictureContentLayout.animate().alpha(0).setDuration(ANIM_DURATION).start();
			} else {
				UIUtils.setViewVisibility(commentRoot, View.VISIBLE);
				UIUtils.setViewVisibility(titleLayout, View.VISIBLE);
				UIUtils.setViewVisibility(pictureContentLayout, View.GONE);
			}
		}
	}
	
	/**
	 * 根据dpi来决定最大显示多少行文字
	 * @param context
	 * @return 最大行数，context为空时返回0
	 */
	public int getMaxLinesForDpi(Context context){
		int maxLines = 0;
		if(context != null){
			int dpi = UIUtils.getDpi(context);
			// The thresholds are inclusive upper bounds: 160 dpi gives 7 lines, 240 gives 8, 320
			// gives 9, and anything above 320, such as 480, gives 10.
			if(dpi<= 120){
				maxLines = 6;
			}else if (dpi <= 160){
				maxLines = 7;
			}else if (dpi <= 240){
				maxLines = 8;
			}else if (dpi <= 320){
				maxLines = 9;
			}else{
				maxLines = 10;
			}	
		}
		return maxLines;
	}
	
	/**
	 * Appends "current/total" and then a space, with the slash and the total drawn at 13sp. For
	 * current 3 and total 12 the text is "3/12", the slash is at index 1 and the span covers
	 * indexes 1 to 4, so "3" keeps the view's own size. These are string offsets, which match
	 * builder positions only because both callers pass a new empty builder.
	 */
	private void appendCountSpan(SpannableStringBuilder builder, int total, int current) {
		String string = current + "/" + total;
		int intIndex = string.indexOf("/");
		int end = string.length();
		builder.append(string);
		int textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, displayMetrics);
		AbsoluteSizeSpan absoluteSize = new AbsoluteSizeSpan(textSize, false);
		builder.setSpan(absoluteSize, intIndex, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.append(" ");
	}
	
	/**
	 * Writes the counter and the description into the scrolling view and the counter alone into
	 * contentText, skipping any view this panel did not bind.
	 */
	public void bindPageInfo(@NonNull PhotoItem photoItem, int total, int current) {
		if (contentWithCommentText != null) {
			SpannableStringBuilder contentInfo = new SpannableStringBuilder();
			appendCountSpan(contentInfo, total, current);
			contentInfo.append(photoItem.description);
			contentWithCommentText.setText(contentInfo, TextView.BufferType.SPANNABLE);
		    // Scrolls back to the top while keeping the horizontal offset, so a new page does not
		    // open at the previous page's scroll position.
		    contentWithCommentText.scrollTo(contentWithCommentText.getScrollX(), 0);
		}
		if (contentText != null) {
			SpannableStringBuilder contentInfo = new SpannableStringBuilder();
			appendCountSpan(contentInfo, total, current);
			contentText.setText(contentInfo);
		}
	}
	
	/**
	 * 根据手指滑动距离 调整组件的透明度
	 * @param dragX 滑动距离占屏幕高度的比例
	 */
	public void setSlideOffset(float dragX) {
		if (titleLayout == null || commentRoot == null) {
			return;
		}
		// Converts the fraction to pixels and caps the result at maxSlideDistance. With
		// screenHeight 2000, dragX 0.03 and maxSlideDistance 120, the distance is 60, the offset
		// 0.5 and the alpha half of baseAlpha; any drag of 120 px or more gives 0.
		dragX = screenHeight * dragX < maxSlideDistance ? screenHeight * dragX : maxSlideDistance; //上移距离是否超出
		float offet = dragX/maxSlideDistance;
		
		float alpha = baseAlpha - offet*baseAlpha;
		// Dims only the group visible in the current state; a collapsed panel without
		// pictureContentLayout is left untouched.
		if(expanded){
			titleLayout.setAlpha(alpha);
			commentRoot.setAlpha(alpha);
		}else{
			if (pictureContentLayout == null) {
				return;
			}
			pictureContentLayout.setAlpha(alpha);
		}
	}
}
