/*
 * Shows reward banners in a vertical LinearLayout, either as one row of up to two images
 * (setItems) or as an auto-scrolling ExtraViewPager fed by a BaseListFragment (setPagerItems).
 * Each setter first clears all children; setPagerItems does so only for a non-empty list. The
 * pager is reused across setPagerItems calls until onDetachedFromWindow drops it. The
 * autoScrollStarted flag keeps startAutoScroll from starting a scroll that is already running.
 */
package com.kg.v1.mine.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanveto.player.R;
import com.kg.v1.model.ICoinNode;
import com.kg.v1.model.RedPacketNode;

import imageloader.BitmapTarget;
import imageloader.ImageLoader2;

import annotation.Nullable;

import java.util.List;

import banner.BaseListFragment;
import me.pelsatix.android.viewpager.ExtraViewPager;

public class UIBannerView extends LinearLayout {

    public Context context;

    public LayoutInflater inflater;
    public ExtraViewPager viewPager;
    /**
     * True while auto-scroll is taken to be running; it is set when a pager is first built or by
     * startAutoScroll, and cleared by stopAutoScroll.
     */
    public boolean autoScrollStarted = false;
    /**
     * Does nothing when clicked; setting it on the banner images makes them clickable.
     */
    public View.OnClickListener emptyClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    public UIBannerView(Context context) {
        this(context, null);
    }

    public UIBannerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UIBannerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the content with the banner row and always shows the view, even when nodeList is
     * null or empty and nothing is added.
     */
    public void setItems(List<RedPacketNode> nodeList) {
        removeAllViews();
        addItemView(nodeList);
        setVisibility(View.VISIBLE);

    }

    private void addItemView(List<RedPacketNode> nodeList) {
        if (nodeList != null && !nodeList.isEmpty()) {
            View itemView = inflater.inflate(R.layout.adapter_mine_banner_item_view, this, false);
            ImageView banner1ImageView = itemView.findViewById(R.id.id_banner1_imageView);
            ImageView banner2ImageView = itemView.findViewById(R.id.id_banner2_imageView);
            banner1ImageView.setOnClickListener(emptyClickListener);
            banner2ImageView.setOnClickListener(emptyClickListener);
            // With one node, the first image gets node 0 and tag "110" and the second image is
            // hidden. With two or more, the second image gets node 1 and tag "111", and nodes past
            // index 1 are ignored.
            if (nodeList.size() > 0) {
                ICoinNode node = nodeList.get(0);
                // The node and the tag string are stored on the image view under two resource
                // keys.
                banner1ImageView.setTag(R.id.adapter_tag_id_data, node);
                banner1ImageView.setTag(R.id.adapter_tag_id, "110");
                ImageLoader2.getInstance().loadImage(context, node.getImageUrl(), new BitmapTarget.ImageViewTarget(banner1ImageView));
            }
            if (nodeList.size() > 1) {
                ICoinNode node = nodeList.get(1);
                banner2ImageView.setTag(R.id.adapter_tag_id_data, node);
                banner2ImageView.setTag(R.id.adapter_tag_id, "111");
                ImageLoader2.getInstance().loadImage(context, node.getImageUrl(), new BitmapTarget.ImageViewTarget(banner2ImageView));
            } else {
                banner2ImageView.setVisibility(View.GONE);
            }
            addView(itemView);
        }
    }

    /**
     * Does nothing for a null or empty list, leaving the current content in place.
     */
    public void setPagerItems(List<RedPacketNode> nodeList) {
        if (nodeList == null || nodeList.isEmpty()) {
            return;
        }
        removeAllViews();
        // The pager and auto-scroll are only set up when no pager exists yet; the adapter is set every time.
        if (viewPager == null) {
            viewPager = new ExtraViewPager(getContext());
            viewPager.setRatio(5.2f);
            autoScrollStarted = true;
            BaseListFragment fragment = new BaseListFragment(context);
            fragment.setBanners(nodeList);
            viewPager.setAdapter(fragment, true);
            viewPager.setAutoScroll(4000);
        } else {
            BaseListFragment fragment = new BaseListFragment(context);
            fragment.setBanners(nodeList);
            viewPager.setAdapter(fragment, true);
            // Clears whatever other parent still holds the pager, removing all of that parent's
            // children, because addView below throws for a view that already has a parent.
            if (viewPager.getParent() != null) {
                ((ViewGroup) viewPager.getParent()).removeAllViews();
            }
        }
        addView(viewPager);
    }

    /**
     * Has no effect when scrolling is already started or when no pager exists, for example after
     * detach has cleared viewPager.
     */
    public void startAutoScroll() {
        if (!autoScrollStarted) {
            if (viewPager != null) {
                autoScrollStarted = true;
                viewPager.setAutoScroll(4000);
            }
        }
    }

    public void stopAutoScroll() {
        if (viewPager != null) {
            viewPager.stopAutoScroll();
            autoScrollStarted = false;
        }
    }

    /**
     * Dropping the pager here means a later setPagerItems builds a fresh one and restarts
     * auto-scroll, while startAutoScroll and stopAutoScroll do nothing until then.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        viewPager = null;
    }
}
