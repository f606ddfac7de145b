/*
 * Shows a swipeable series of intro images, whose URLs arrive in the launching intent, and opens
 * MainActivity when the start button is tapped. onCreate must run loadIntroData before initViews,
 * because pageCount and imageUrls decide how many pages and indicator dots get built. Every page
 * view is inflated once up front and kept in pageViews, which the adapter attaches and detaches by
 * position. Page selection updates currentPage and the dot drawables. On destroy the shared
 * BitmapCache has its tasks cancelled and its disk cache cleared.
 */
package com.kg.v1;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanveto.player.R;
import com.mirovex.base.BaseFragmentActivity;
import com.pelteno.viewpager.FixedViewPager;

import annotation.Nullable;

import imageloader.ImageLoader2;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import app.layout.util.BitmapCache;

import video.yixia.tv.lab.system.UIUtils;

public class AppUpdateIntroActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final int FIRST_PAGE = 0;

	public FixedViewPager viewPager;
	public int currentPage;
	public int pageCount;
	/**
	 * imageUrls, pageViews and indicatorDots are all indexed by page position 0..pageCount-1.
	 */
	public List<String> imageUrls = new ArrayList<>();
	public List<View> pageViews = new ArrayList<>();
	public List<ImageView> indicatorDots = new ArrayList<>();
	public LinearLayout pageIndicator;

	private void initViews() {
		initViewPager();
		initIndicators();
		Button startApp = (Button)findViewById(R.id.app_update_intro_start_btn);
		startApp.setOnClickListener(this);
	}

	private void initIndicators() {
		pageIndicator = (LinearLayout)findViewById(R.id.page_indicator_controller);
		// With zero or one page no dots are created, and onPageSelected skips updateIndicator in
		// that case, so indicatorDots is never read while empty.
		if (pageCount <= 1) {
			return;
		}
		for (int i = 0; i < pageCount; ++i) {
			ImageView iv = new ImageView(this);
			iv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.app_update_intro_indicator_dot_hollow));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 5 dp on each side leaves 10 dp between neighbouring dots.
			lp.leftMargin = UIUtils.dp2px(this, 5);
			lp.rightMargin = UIUtils.dp2px(this, 5);
			pageIndicator.addView(iv, lp);
			indicatorDots.add(iv);
		}
		// Fills dot 0 so the indicator matches the pager's initial page.
		updateIndicator(FIRST_PAGE);
	}

	private void initViewPager() {
		viewPager = (FixedViewPager)findViewById(R.id.app_update_intro_vp);

		for (int i = 0; i < pageCount; ++i) {
			RelativeLayout architectureView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.app_update_intro_page_ui, null);
			ImageView currentPageIv = (ImageView)architectureView.findViewById(R.id.iv_app_intro_page);
			adjustImageHeight(currentPageIv);
			// A cached bitmap is shown at once; otherwise ImageLoader2 loads the URL into the
			// view.
			Bitmap bitmap = BitmapCache.getInstance().getBitmap(imageUrls.get(i));
			if (null == bitmap) {
				ImageLoader2.getInstance().loadImage(this, currentPageIv, imageUrls.get(i), 0);
			} else{
				currentPageIv.setImageBitmap(bitmap);
			}
			pageViews.add(architectureView);
		}

		IntroPagerAdapter pagerAdapter = new IntroPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
		// All page views already exist, so paging only detaches a view in destroyItem and re-adds
		// the same instance in instantiateItem.
		viewPager.setOffscreenPageLimit(1);
		viewPager.addOnPageChangeListener(new PageChangeListener());

	}

	@TargetApi(14)
	public static Point getScreenSize(Context context) {
		// getSize reports the area available to the app, which excludes a navigation bar.
		Display defaultDisplay = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		Point screenSize = new Point();
		defaultDisplay.getSize(screenSize);

		return screenSize;
	}

	public static Point getRealScreenSize(Context context) {
		Display defaultDisplay = ((WindowManager) context.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

		Point realScreenSize = new Point();
		// On API 17 and later getRealSize is used. On 14 to 16 the size comes by reflection. Below
		// 14, or if reflection throws before setting a field, that field stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			defaultDisplay.getRealSize(realScreenSize);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			// Before API 17 the raw size is only reachable through hidden Display methods
			try {
				realScreenSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(defaultDisplay);
				realScreenSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(defaultDisplay);
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			} catch (NoSuchMethodException e) {
			}
		}

		return realScreenSize;
	}


	// Navigation bar size, taken as the difference between the real and the usable screen size
	public static Point getNavigationBarSize(Context context) {
		Point appUsableSize = getScreenSize(context);
		Point realScreenSize = getRealScreenSize(context);

		// Example: usable 1080x1794 and real 1080x1920 gives (1080,126), a bottom bar. Usable
		// 1794x1080 and real 1920x1080 gives (126,0), a side bar. Equal sizes give (0,0).
		if (appUsableSize.x < realScreenSize.x) {
			return new Point(realScreenSize.x - appUsableSize.x, 0);
		}

		if (appUsableSize.y < realScreenSize.y) {
			return new Point(appUsableSize.x, realScreenSize.y - appUsableSize.y);
		}

		return new Point();
	}

	// Shrinks the image height by the height of a bottom navigation bar
	private void adjustImageHeight(ImageView iv) {
		if (null == iv) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Point navSize = getNavigationBarSize(this);
			// Only a bottom bar (y > 0) changes the height. Example: a layout height of 1920 px
			// with a 126 px bar becomes 1794. The cast requires the inflated image to sit in a
			// RelativeLayout.
			if (null != navSize && navSize.y > 0) {
				 RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)iv.getLayoutParams();
				int height = lp.height;
				height -= getNavigationBarSize(this).y;
				lp.height = height;
				iv.setLayoutParams(lp);
			}
		}
	}

	private void updateIndicator(int newPageIndex) {
		currentPage = newPageIndex;
		// Exactly one dot, the one at newPageIndex, gets the full drawable, and every other dot
		// gets the hollow one.
		for (int i = 0; i < pageCount; ++i) {
			Drawable drawable = ContextCompat.getDrawable(this, newPageIndex == i?
					R.drawable.app_update_intro_indicator_dot_full:
					R.drawable.app_update_intro_indicator_dot_hollow);
			indicatorDots.get(i).setImageDrawable(drawable);
		}
	}

	public class IntroPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews == null ? 0 : pageViews.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key, so identity comparison
			// matches a view to its item.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object obj) {
			view.removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			view.addView(pageViews.get(position));
			return pageViews.get(position);
		}
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int pos)  {}

		@Override
		public void onPageScrolled(int pos, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int pos) {
			if (pageCount > 1) {
				updateIndicator(pos);
			}
		}
	}

	private void goToMainActivity() {
		Intent mainActivity = new Intent(this, MainActivity.class);
		// The no-animation flag plus overridePendingTransition(0, 0) after finish suppress both
		// the opening and the closing transition.
		mainActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		startActivity(mainActivity);
		finish();
		overridePendingTransition(0, 0);
	}

	private void loadIntroData() {
		ArrayList<String> loadedUrls = getIntent().getStringArrayListExtra("versionUpdateIntroData");
		// The intent has to carry this list. Its order is the page order, and its size becomes
		// pageCount.
		pageCount = loadedUrls.size();
		for (int i = 0; i < pageCount; ++i) {
			imageUrls.add(loadedUrls.get(i));
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_update_intro);

		loadIntroData();

		initViews();
	}

	@Override
	public void onClick(View v) {
		goToMainActivity();
	}

	@Override
	public void onDestroy() {
		// Pending loads are cancelled before the disk cache is cleared, and both happen before the
		// superclass teardown.
		BitmapCache.getInstance().cancelTasks();
		BitmapCache.getInstance().clearDiskCache();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child consumed are forwarded to the pager, so a swipe outside it still
		// pages. Any exception is swallowed and the event is reported as unhandled.
		try {
			if (viewPager != null) {
				return viewPager.dispatchTouchEvent(event);
			}
		} catch (Exception e) {
		}
		return false;
	}
}
