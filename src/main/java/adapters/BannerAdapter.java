/*
 * Puts the index's banner data into a single-column vlayout section, in one of two modes fixed at
 * construction. In row mode each banner gets its own row with its image loaded. In carousel mode
 * the count collapses to one row, and its ViewFlipper is rebuilt on every bind with one image per
 * banner. It starts flipping only when there are two or more. Every banner image carries its
 * BannerData as a tag keyed by the banner image id and uses this adapter as its click listener, so
 * onClick reads the tag back and opens that banner's scheme.
 */
package adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;

import app.image2.ImageLoaderHolder;
import app.util6.SchemeOpener;
import base.BaseAdapter;
import tv.yixia.bbgame.model.BannerData;

/**
 * The banners of the game centre's index: a "banner" module shows each banner as a row, a
 * "carousel" module shows them all in one row that turns from one to the next. A banner's click
 * opens its scheme.
 */
public class BannerAdapter extends BaseAdapter<BannerData, RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Each banner stays on screen for 3000 ms, that is three seconds, before the flipper turns to
     * the next.
     */
    public static final int FLIP_INTERVAL_MS = 3000;

    public final boolean carousel;
    public final String from;

    public BannerAdapter(Context context, boolean carousel, String from) {
        super(context);
        this.carousel = carousel;
        this.from = from;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    /**
     * With carousel on, five banners give one row and zero banners give none, so an empty module
     * takes no space.
     */
    @Override
    public int getItemCount() {
        // A carousel is one row holding every banner.
        return carousel ? (super.getItemCount() > 0 ? 1 : 0) : super.getItemCount();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        int layout = carousel ? tv.yixia.bbgame.R.layout.adapter_bb_game_carousel_item
                : tv.yixia.bbgame.R.layout.adapter_bb_game_banner_item;
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and views
        // are looked up at bind time instead.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int type) {
        if (carousel) {
            ViewFlipper flipper = (ViewFlipper) holder.itemView.findViewById(tv.yixia.bbgame.R.id.id_banner_flipper);
            // Clearing first keeps a rebound carousel from stacking a second copy of every banner.
            flipper.removeAllViews();
            for (BannerData banner : getDataList()) {
                flipper.addView(bannerView(banner), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            flipper.setFlipInterval(FLIP_INTERVAL_MS);
            // A single banner is added but left still, since there is nothing to turn to.
            if (flipper.getChildCount() > 1) {
                flipper.startFlipping();
            }
        } else {
            ImageView imageView = (ImageView) holder.itemView.findViewById(tv.yixia.bbgame.R.id.id_banner_imageView);
            BannerData banner = getItem(position);
            ImageLoaderHolder.getDelegate().load(context, imageView, banner.img);
            // The tag is keyed by the image id, so onClick can get the banner back without knowing
            // which mode built the view.
            imageView.setTag(tv.yixia.bbgame.R.id.id_banner_imageView, banner);
            imageView.setOnClickListener(this);
        }
    }

    private ImageView bannerView(BannerData banner) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoaderHolder.getDelegate().load(context, imageView, banner.img);
        imageView.setTag(tv.yixia.bbgame.R.id.id_banner_imageView, banner);
        imageView.setOnClickListener(this);
        return imageView;
    }

    @Override
    public void onClick(View v) {
        BannerData banner = (BannerData) v.getTag(tv.yixia.bbgame.R.id.id_banner_imageView);
        // A view without a banner tag, or a banner with an empty scheme, ignores the click.
        if (banner != null && !TextUtils.isEmpty(banner.scheme)) {
            SchemeOpener.open(context, banner.scheme, false);
        }
    }
}
