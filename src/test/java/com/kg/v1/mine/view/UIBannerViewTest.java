/*
 * Builds a UIBannerView in a real activity and gives it two RedPacketNodes whose imageUrl points
 * at PNG files written to the cache directory. It lays the view out 520 px wide and checks the
 * pager's count, its height and the page indicator. It then polls the main looper until the pager
 * child tagged with the first node shows a bitmap, and compares one pixel with that file's fill
 * colour.
 */
package com.kg.v1.mine.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.kg.v1.model.RedPacketNode;
import com.lanveto.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import me.pelsatix.android.viewpager.PageIndicator;

/** The mine page's banner pager shows one page per node, with the node's image. */
@RunWith(RobolectricTestRunner.class)
public class UIBannerViewTest {

    /**
     * Writes a 52 by 10 bitmap filled with one colour as a PNG, which is lossless, so the colour
     * read back is exact. 52 by 10 is 5.2 to 1, the ratio named in the height assert.
     */
    private static RedPacketNode node(Activity activity, String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(52, 10, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(activity.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        RedPacketNode node = new RedPacketNode();
        node.imageUrl = file.getAbsolutePath();
        return node;
    }

    @Test
    public void pagerItemsShowTheNodesImages() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UIBannerView bannerView = new UIBannerView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bannerView, new FrameLayout.LayoutParams(520, FrameLayout.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        RedPacketNode first = node(activity, "b1.png", 0xFFCC3300);
        RedPacketNode second = node(activity, "b2.png", 0xFF0033CC);

        bannerView.setPagerItems(Arrays.asList(first, second));
        // Measures with an exact width of 520 and a height of at most 800, then lays out. This
        // gives the pager its sizes without a window layout pass.
        root.measure(View.MeasureSpec.makeMeasureSpec(520, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, 520, 800);

        ViewPager pager = bannerView.viewPager.getViewPager();
        assertEquals(2, pager.getAdapter().getCount());
        // 520 / 5.2 = 100 px.
        assertEquals(100, pager.getMeasuredHeight()); // width 520 / ratio 5.2
        PageIndicator indicator = (PageIndicator) bannerView.viewPager.findViewById(
                me.pelsatix.android.viewpager.R.id.pageIndicator);
        assertEquals(2, indicator.getDotCount());
        assertEquals(View.VISIBLE, indicator.getVisibility());

        ImageView page = null;
        // Up to 200 rounds: idle, look up the first node's page, stop once it holds a
        // BitmapDrawable, otherwise sleep 25 ms.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = pageFor(pager, first);
            if (page != null && page.getDrawable() instanceof BitmapDrawable) {
                break;
            }
            Thread.sleep(25);
        }
        assertTrue("first page has no image", page != null && page.getDrawable() instanceof BitmapDrawable);
        // The pixel is expected to match the fill colour of b1.png, showing that the first page
        // holds the first node's image and not the second's.
        assertEquals(0xFFCC3300, ((BitmapDrawable) page.getDrawable()).getBitmap().getPixel(1, 1));
    }

    /**
     * Finds the pager child whose adapter_tag_id_data tag is this exact node instance (compared
     * with ==), or returns null if that page is not created yet. The match is cast to ImageView.
     */
    private static ImageView pageFor(ViewPager pager, RedPacketNode node) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getTag(R.id.adapter_tag_id_data) == node) {
                return (ImageView) child;
            }
        }
        return null;
    }
}
