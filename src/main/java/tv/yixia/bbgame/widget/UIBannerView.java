/*
 * Fills a ViewFlipper with one centre-cropped image per banner, each carrying its BannerData as
 * its tag so that one shared click handler knows which banner was tapped. setBannerList rebuilds
 * the whole set. setPageClickData supplies the stat event that clicks report, and clicks still
 * open schemes when no event is set.
 */
package tv.yixia.bbgame.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import java.util.List;

import app.image2.ImageLoaderHolder;
import app.util6.SchemeOpener;
import stat.StatEvent;
import stat.StatReporter;
import tv.yixia.bbgame.model.BannerData;

/**
 * The banners of a game's prepare page, turning from one to the next; a tap opens the banner's
 * scheme and reports the click with the page's event.
 */
public class UIBannerView extends ViewFlipper implements View.OnClickListener {

    public static final int FLIP_INTERVAL_MS = 3000;

    public StatEvent clickEvent;

    public UIBannerView(Context context) {
        this(context, null);
    }

    public UIBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each banner stays 3 seconds before the next one shows.
        setFlipInterval(FLIP_INTERVAL_MS);
    }

    public void setBannerList(List<BannerData> banners) {
        // Stops and clears first so a new list replaces the old one; a null or empty list hides
        // the view.
        stopFlipping();
        removeAllViews();
        if (banners == null || banners.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (BannerData banner : banners) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoaderHolder.getDelegate().load(getContext(), imageView, banner.img);
            imageView.setTag(banner);
            imageView.setOnClickListener(this);
            addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // A single banner stays still; flipping starts only with two or more.
        if (banners.size() > 1) {
            startFlipping();
        }
    }

    public void setPageClickData(StatEvent event) {
        this.clickEvent = event;
    }

    @Override
    public void onClick(View v) {
        BannerData banner = (BannerData) v.getTag();
        // A banner without a scheme neither opens anything nor reports a click.
        if (banner == null || TextUtils.isEmpty(banner.scheme)) {
            return;
        }
        SchemeOpener.open(getContext(), banner.scheme, false);
        if (clickEvent != null) {
            StatReporter.reportClick(clickEvent);
        }
    }
}
