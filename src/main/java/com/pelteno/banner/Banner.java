/*
 * Runs an auto-turning carousel on a ViewPager. setImages fills the item list, and start builds
 * one page view per item through the loader, wraps them in PagesAdapter and begins the timer. Only
 * one turnTask is ever pending on the main-looper handler, because scheduleTurn removes it before
 * posting; turnTask, page selection, start and reattachment each restart the countdown for the
 * page now showing. The indicator TextView overlays the pager's bottom and is redrawn on each page
 * change. Style and gravity setters only store values, which are read at the next indicator
 * update.
 */
package com.pelteno.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelteno.banner.loader.BannerItemLoaderInterface;

import java.util.ArrayList;
import java.util.List;

import app.banner.BannerListener;
import app.banner.BannerStyles;

/**
 * A carousel of pages made by a {@link BannerItemLoaderInterface}: each page stays for the
 * loader's duration of its item, then the banner turns to the next (after the last, to the first).
 * The listener hears of each page shown and each click. An indicator shows the position: style 0
 * none, 1 a row of dots, 2 "current/total"; its gravity 0 start, 1 centre, 2 end.
 */
public class Banner extends FrameLayout {

    /** How long a page stays when the loader knows no duration for its item. */
    public static final int DEFAULT_DELAY_TIME = 3000;

    private final ViewPager viewPager;
    private final TextView indicatorView;
    /**
     * Bound to the main looper, so the turn, which moves the ViewPager, runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> images = new ArrayList<>();
    /**
     * Index-aligned with images after start(): page i shows and reports item i.
     */
    private final List<View> pageViews = new ArrayList<>();

    private BannerItemLoaderInterface imageLoader;
    private BannerListener listener;
    private int bannerStyle = 1;
    private int indicatorGravity = 1;
    private int bannerAnimation = BannerStyles.DEFAULT;
    private int delayTime = DEFAULT_DELAY_TIME;
    /**
     * Set by startAutoPlay and cleared by stopAutoPlay. Detaching from the window cancels the
     * pending turn but leaves this set, so reattaching resumes.
     */
    private boolean autoPlaying;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // A single item or none never turns; returning without rescheduling ends the cycle
            // until scheduleTurn is called again.
            if (!autoPlaying || images.size() <= 1) {
                return;
            }
            // Wraps past the last page: with 3 items and current 2, (2+1)%3 = 0.
            int next = (viewPager.getCurrentItem() + 1) % images.size();
            // Forward steps slide; the jump back to the first page is made without the animation.
            viewPager.setCurrentItem(next, next != 0);
            // Also rescheduled in onPageSelected, but scheduleTurn cancels before posting, so only
            // one turn stays pending.
            scheduleTurn();
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setClipToPadding(false);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorView = new TextView(context);
        indicatorView.setTextColor(0xFFFFFFFF);
        addView(indicatorView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
                // Guards the lookup in case images no longer has an entry at this position.
                if (listener != null && position < images.size()) {
                    listener.onBannerShow(images.get(position), position, pageViews.get(position));
                }
                // A manual swipe lands here too, so the new page gets its full duration rather
                // than what was left of the old timer.
                if (autoPlaying) {
                    scheduleTurn();
                }
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int indicatorGravity) {
        this.indicatorGravity = indicatorGravity;
        return this;
    }

    /** The page turn: {@link BannerStyles#DEFAULT}, the pager's own slide, is the one there is. */
    public Banner setBannerAnimation(int bannerAnimation) {
        this.bannerAnimation = bannerAnimation;
        return this;
    }

    public Banner setOnBannerListener(BannerListener listener) {
        this.listener = listener;
        return this;
    }

    public Banner setImageLoader(BannerItemLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** Space around the pages inside the banner: the neighbouring pages show in it. */
    public Banner setItemPadding(int left, int top, int right, int bottom) {
        viewPager.setPadding(left, top, right, bottom);
        return this;
    }

    /** The pages' height; the banner's height is that plus the top and bottom padding. */
    public Banner setItemHeight(int itemHeight) {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        // Padding is added so that the pages themselves get itemHeight: itemHeight 300 with top 10
        // and bottom 20 makes the pager 330 tall. The padding is read now, so call setItemPadding
        // first.
        params.height = itemHeight + viewPager.getPaddingTop() + viewPager.getPaddingBottom();
        viewPager.setLayoutParams(params);
        return this;
    }

    public Banner setImages(List<?> data) {
        images.clear();
        if (data != null) {
            images.addAll(data);
        }
        return this;
    }

    /** Makes the pages for the items last set and starts turning them. */
    @SuppressWarnings("unchecked")
    public Banner start() {
        // Cancels any pending turn first, so the old timer cannot fire against the new pages.
        stopAutoPlay();
        pageViews.clear();
        for (Object item : images) {
            // Each item gets a fresh view of the type the loader reports, bound at once; all pages
            // are built up front.
            View page = imageLoader.onCreateBannerView(getContext(), imageLoader.getItemType(item));
            imageLoader.onBindBannerView(getContext(), item, page);
            // Captured before the add, so it is this page's index in pageViews and images; the
            // click listener reports that index.
            final int position = pageViews.size();
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(images.get(position), position, v);
                    }
                }
            });
            pageViews.add(page);
        }
        viewPager.setAdapter(new PagesAdapter());
        viewPager.setCurrentItem(0, false);
        updateIndicator();
        // The first page is reported here; an empty list reports nothing.
        if (listener != null && !images.isEmpty()) {
            listener.onBannerShow(images.get(0), 0, pageViews.get(0));
        }
        startAutoPlay();
        return this;
    }

    public void startAutoPlay() {
        autoPlaying = true;
        scheduleTurn();
    }

    public void stopAutoPlay() {
        autoPlaying = false;
        handler.removeCallbacks(turnTask);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    /** The item of the page showing, null while there are none. */
    public Object getCurrentData() {
        int position = viewPager.getCurrentItem();
        return position < images.size() ? images.get(position) : null;
    }

    @SuppressWarnings("unchecked")
    private void scheduleTurn() {
        handler.removeCallbacks(turnTask);
        Object current = getCurrentData();
        // Empty and single-item banners post nothing, so no turn is ever pending for them.
        if (current == null || images.size() <= 1) {
            return;
        }
        // The loader gets delayTime as its fallback and may return a time for this item.
        int duration = imageLoader == null ? delayTime : imageLoader.getItemShowDuration(current, delayTime);
        // A zero or negative duration falls back to delayTime: a loader returning 0 gives 3000 ms
        // with the default.
        handler.postDelayed(turnTask, duration > 0 ? duration : delayTime);
    }

    private void updateIndicator() {
        int count = images.size();
        // Style 0 or fewer than two items hides the indicator; any style other than 0 and 2 draws
        // dots.
        if (bannerStyle == 0 || count <= 1) {
            indicatorView.setVisibility(GONE);
            return;
        }
        int current = viewPager.getCurrentItem();
        if (bannerStyle == 2) {
            // Shown 1-based: the third of five pages reads 3/5.
            indicatorView.setText((current + 1) + "/" + count);
        } else {
            StringBuilder dots = new StringBuilder();
            for (int i = 0; i < count; i++) {
                // Filled dot for the current page, hollow for the rest: 4 items with current 1
                // give hollow, filled, hollow, hollow.
                dots.append(i == current ? '\u25CF' : '\u25CB');
            }
            indicatorView.setText(dots);
        }
        // Gravity values other than 0 and 2 centre the indicator.
        int horizontal = indicatorGravity == 0 ? Gravity.START : indicatorGravity == 2 ? Gravity.END : Gravity.CENTER_HORIZONTAL;
        ((LayoutParams) indicatorView.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        indicatorView.setVisibility(VISIBLE);
        // The gravity was changed inside the existing layout params, which by itself does not
        // request a new layout.
        indicatorView.requestLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the turn that onDetachedFromWindow cancelled, but only if autoplay is still on.
        if (autoPlaying) {
            scheduleTurn();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(turnTask);
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same page views outlive each adapter that start() creates, so a page may still
            // sit in the pager from an earlier adapter. It is detached first because a view that
            // has a parent cannot be added again.
            View page = pageViews.get(position);
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
