/*
 * Starts one payment with AliPay.startPayTask and collects every result PayManager passes to its
 * registered observers. The result arrives from another thread and is posted to the main looper,
 * so the test sleeps and drains that looper until something arrives. The observer is removed in
 * finally, which keeps a slow or failed run from leaving a callback on the PayManager singleton
 * for later tests.
 */
package tv.yixia.bbgame.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import tv.yixia.bbgame.payment.alipay.AliPay;

/** A game payment through Alipay reaches the open pay screens, unpaid: billing never answers paid. */
@RunWith(RobolectricTestRunner.class)
public class GamePayTest {

    @Test
    public void alipayOrderComesBackUnpaidToThePayScreens() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<PayResult> results = new ArrayList<>();
        PayManager.IPayCallback screen = new PayManager.IPayCallback() {
            @Override
            public void onPayResult(PayResult result) {
                results.add(result);
            }
        };
        PayManager.getInstance().addObserver(screen);
        try {
            new AliPay(activity).startPayTask("out_trade_no=\"g1\"&total_fee=\"6.00\"");
            // Polls at most 100 times with 20 ms sleeps, about two seconds in all, and stops as
            // soon as one result is in.
            for (int i = 0; i < 100 && results.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            PayManager.getInstance().removeObserver(screen);
        }

        // Exactly one result is expected, so a second notification for the same order would fail
        // here.
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess());
        assertEquals("4000", results.get(0).getCode());
    }
}
