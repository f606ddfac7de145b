package ad.paster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ad.paster.PasterAdHelper;
import app.prefs.BoboConfig;
import app.prefs3.AppContextProvider;
import time.TimeUtils;

/**
 * The card banner ad's daily cap counts watches in a 24-hour window measured on the app clock
 * (TimeUtils, calibrated by the server's time): the cap holds inside the window and is lifted once
 * the server time has moved a day on.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdWindowTest {

    @Before
    public void appContext() {
        AppContextProvider.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetClock() {
        TimeUtils.init();
    }

    @Test
    public void capHoldsForADayOfServerTime() {
        long serverSeconds = System.currentTimeMillis() / 1000L - 3600;
        TimeUtils.syncServerTime(serverSeconds);
        BoboConfig.getInstance().putBoolean("card_banner_ad_open", true);
        BoboConfig.getInstance().putInt("card_banner_ad_watchCountLimit", 2);

        PasterAdHelper.recordCardBannerAdWatch();
        PasterAdHelper.recordCardBannerAdWatch();

        TimeUtils.syncServerTime(serverSeconds + 60);
        assertFalse(PasterAdHelper.canShowCardBannerAd());

        TimeUtils.syncServerTime(serverSeconds + 25 * 3600);
        assertTrue(PasterAdHelper.canShowCardBannerAd());
        assertTrue(BoboConfig.getInstance().getInt("card_banner_ad_watchcount", -1) == 0);
    }
}
