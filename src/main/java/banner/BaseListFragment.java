/*
 * Backs a ViewPager with one full-size, centre-cropped ImageView per banner node. setBanners
 * copies the nodes into the list the adapter reads and notifies it. instantiateItem builds a view
 * for a position, adds it to the container and starts loading the node's image into it;
 * destroyItem removes that view. The view itself is the page key, so isViewFromObject matches by
 * identity.
 */
package banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kg.v1.model.RedPacketNode;
import com.lanveto.player.R;

import java.util.ArrayList;
import java.util.List;

import imageloader.BitmapTarget;
import imageloader.ImageLoader2;
import util.AdapterSource;

/**
 * Banner pages of the mine page's pager: one image page per node, its image loaded from the node's
 * image URL; the node is kept on the view under adapter_tag_id_data, as the two-image row does.
 */
public class BaseListFragment implements AdapterSource {

    public final Context context;
    public final List<RedPacketNode> banners = new ArrayList<>();

    public final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so reference equality
            // is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            RedPacketNode node = banners.get(position);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setTag(R.id.adapter_tag_id_data, node);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            ImageLoader2.getInstance().loadImage(context, node.getImageUrl(), new BitmapTarget.ImageViewTarget(imageView));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView that instantiateItem returned, hence the cast.
            container.removeView((View) object);
        }
    };

    public BaseListFragment(Context context) {
        this.context = context;
    }

    /**
     * The nodes are copied, so later changes to the caller's list do not reach the adapter; null
     * empties the pager.
     */
    public void setBanners(List<RedPacketNode> nodes) {
        banners.clear();
        if (nodes != null) {
            banners.addAll(nodes);
        }
        // The count has changed, so the pager must be told or it would use the old count.
        adapter.notifyDataSetChanged();
    }

    @Override
    public PagerAdapter getPagerAdapter() {
        return adapter;
    }

    @Override
    public int getPageCount() {
        return banners.size();
    }

    @Override
    public int getDotIndex(int position) {
        // Wraps a pager position onto a banner index, e.g. position 7 with 3 banners gives dot 1.
        // With no banners it returns 0 rather than dividing by zero.
        return banners.isEmpty() ? 0 : position % banners.size();
    }
}
