/*
 * Binds an empty ad to a card banner view, hides the view, then binds a second ad, idling the main
 * looper a second after each step so delayed work runs. The view must end visible with exactly one
 * child, so rebinding after hiding must not add a second card list.
 */
package ad.paster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.kg.v1.ads.view.card.BbCardBannerAdView;
import com.mirovex.ads.model.BbAdBean;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The card banner ad over a play card: hidden, then given the next ad, it shows that ad in one card list. */
@RunWith(RobolectricTestRunner.class)
public class CardBannerAdViewTest {

    @Test
    public void theNextAdAfterHidingShowsOneCardList() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BbCardBannerAdView banner = new BbCardBannerAdView(activity);
        // Height 0 keeps the banner attached without taking space; the test reads only its
        // visibility and children.
        activity.addContentView(banner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 0));

        banner.bindAd(new BbAdBean(), false, "1", "", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        banner.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        banner.bindAd(new BbAdBean(), false, "1", "", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());
    }
}
