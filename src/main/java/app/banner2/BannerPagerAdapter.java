/*
 * Supplies a pager with one image page per red-packet banner node, and loops endlessly when there
 * are two or more banners. getCount then reports Integer.MAX_VALUE, and getRealPosition maps any
 * pager position back into the list by modulo. instantiateItem builds an ImageView for each page
 * and tags it with its node, so the shared click listener can report a click event and open the
 * node's jump URL. setPrimaryItem reports a show event once per real position; shownFlags records
 * what has been reported until the ActivityLifecycle allow flag clears it.
 */
package app.banner2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import annotation.NonNull;

import app.image4.ImageOptions;
import imageloader.ImageLoader2;
import app.pager.PagerAdapterProvider;
import app.statistics.EventBuilder;
import app.toast.PromptHolder;

import com.lanveto.player.R;
import com.mirovex.statistic.ActivityLifecycle;
import com.kg.v1.ads.utils.SyvaZoHelper;
import com.kg.v1.model.ICoinNode;
import com.kg.v1.model.RedPacketNode;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.bbuser.extra.KgUserInfo;
import video.yixia.tv.lab.logger.DebugLog;

/**
 * 轮播 banner view pager适配器，无限轮播
 */
public class BannerPagerAdapter extends PagerAdapter implements PagerAdapterProvider {

    public Context context;
    public List<RedPacketNode> nodes;

    /**
     * Keyed by real position, not by banner, and true once that position's show event has been
     * sent; the capacity of 3 only presizes the array.
     */
    public SparseBooleanArray shownFlags;

    public BannerPagerAdapter(Context context) {
        this.context = context;
        this.nodes = new ArrayList<>();
        this.shownFlags = new SparseBooleanArray(3);
    }

    /**
     * Refills the existing list in place. shownFlags is not touched, so flags set for old banners
     * carry over to new banners at the same positions.
     */
    public void setBanners(List<RedPacketNode> nodes) {
        this.nodes.clear();
        this.nodes.addAll(nodes);
    }

    @Override
    public int getRealCount() {
        return nodes.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        // With two or more banners the pager can be swiped forward indefinitely; for example, with
        // 3 banners, pager position 7 maps to real position 7 % 3 = 1. With zero or one banner the
        // count is the real size, so there is no looping.
        return nodes.size() > 1 ? Integer.MAX_VALUE : nodes.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPos = getRealPosition(position);
        final Context ct = container.getContext();
        ImageView imageView = new ImageView(ct);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // -1 is MATCH_PARENT, so the image fills the pager in both directions.
        container.addView(imageView, new ViewGroup.LayoutParams(-1, -1));
        ICoinNode node = nodes.get(realPos);

        // The node travels with the view under this id, and clickListener reads it back under the
        // same id.
        imageView.setTag(R.id.adapter_tag_id_data, node);
        imageView.setOnClickListener(clickListener);

        // Loads with the adapter's stored context rather than the container's context ct.
        ImageLoader2.getInstance().displayImage(context, imageView, node.getImageUrl(), ImageOptions.getPlaceholder());
        return imageView;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        int realPos = getRealPosition(position);
        RedPacketNode node = nodes.get(realPos);
        // The allow flag is consumed here, and every position's flag is cleared, so all banners
        // can be reported again; the current page is then reported by the check below in the same
        // call.
        if (ActivityLifecycle.isIsAllowBannerShow()) {
            ActivityLifecycle.setIsAllowBannerShow(false);
            int size = nodes.size();
            for (int i = 0; i < size; i++) {
                shownFlags.put(i, false);
            }
        }
        // SparseBooleanArray.get returns false for a missing key, so the first visit to a position
        // always reports.
        if (!shownFlags.get(realPos)) {
            new EventBuilder()
                    .addParam("login", KgUserInfo.getInstance().isActive() ? "1" : "0")
                    .addParam("btn", "1").addParam("bannerId", node.getEntryId()).setEventName("red_me_show")
                    .report();
            shownFlags.put(realPos, true);
        }
    }

    @Override
    public int getRealPosition(int position) {
        return position % nodes.size();
    }

    @Override
    public PagerAdapter asPagerAdapter() {
        return this;
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag(R.id.adapter_tag_id_data);
            // The instanceof test alone already rejects null.
            if (tag != null && (tag instanceof RedPacketNode)) {
                Context context = v.getContext();
                RedPacketNode node = (RedPacketNode) v
                        .getTag(R.id.adapter_tag_id_data);
                if (DebugLog.isDebug()) {
                    PromptHolder.getInstance().showToast(context, node.getEntryName() + "");
                }
                new EventBuilder()
                        .addParam("login", KgUserInfo.getInstance().isActive() ? "1" : "0")
                        .addParam("btn", "1").addParam("bannerId", node.getEntryId()).setEventName("red_me_click")
                        .report();
                // openScheme needs an Activity; from any other context the click is still
                // reported, but nothing is opened.
                if (context instanceof Activity) {
                    SyvaZoHelper.openScheme((Activity) context, node.getJumpUrl(), null);
                }
            }
        }
    };
}
