package com.kg.v1.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.kg.v1.ads.player.PageTwoWebView;
import com.kg.v1.ads.view.friends.FriendsAdCardViewImpl;
import com.kg.v1.ads.view.webview.KgAdWebViewActionButton;
import com.lanveto.ad.AbsThridSdkAdBean;
import com.mirovex.ads.model.BbAdBean;
import com.mirovex.commponent.download.DownloadStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The ad's views: the landing page's scroll ends, a third-party ad card's bound views, the download button's bar. */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    /**
     * a landing page three screens long is at its bottom when scrolled to its end, not at its start
     * (the page's size comes from the browser engine, which the host lacks: the test gives it)
     */
    @Test
    public void aLongLandingPageIsAtItsBottomOnlyAtItsEnd() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PageTwoWebView page = new PageTwoWebView(activity) {
            @Override
            public int getContentHeight() {
                return 3000;
            }

            @Override
            public float getScale() {
                return 1f;
            }
        };
        // the frame too: the host's web view leaves its layout to the missing engine
        ReflectionHelpers.setField(page, "mBottom", 1000);

        // a layout pass at the page's start, the view at the top of its parent
        page.onLayout(true, 0, 0, 720, 1000);
        assertTrue(page.isAtTop());
        assertFalse(page.isAtBottom());

        page.scrollTo(0, 1);
        page.scrollTo(0, 0);
        assertTrue(page.isAtTop());
        assertFalse(page.isAtBottom());

        page.scrollTo(0, 2000);
        assertFalse(page.isAtTop());
        assertTrue(page.isAtBottom());
    }

    /** a type-41 SDK ad registers the card as its clickable view and its ad area as the creative view */
    @Test
    public void aType41SdkAdRegistersItsAdAreaAsTheCreative() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FriendsAdCardViewImpl card = new FriendsAdCardViewImpl(activity);
        final Object[][] bound = new Object[1][];
        BbAdBean ad = new BbAdBean();
        ad.setThridSdkAdBean(new AbsThridSdkAdBean() {
            @Override
            public int getSdkAdType() {
                return 41;
            }

            @Override
            public View bindAdToView(Object... objects) {
                bound[0] = objects;
                return null;
            }
        });

        card.bindSdkAd(ad);

        assertEquals(Collections.singletonList(card), bound[0][2]);
        assertEquals(Arrays.<View>asList(card.sdkAdAreaView), (List<?>) bound[0][3]);
    }

    /** while an app downloads, the web page's download button shows the download's progress on its bar */
    @Test
    public void theWebPageDownloadButtonShowsTheDownloadsProgress() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        KgAdWebViewActionButton button = new KgAdWebViewActionButton(activity);
        BbAdBean ad = new BbAdBean();
        ad.setJump_type(3);
        ad.setApp_package_name("com.example.game");
        button.updateActionText(ad, null);

        ad.setAppDownloadProgressBar(45);
        ad.setAppDownloadProgress("45%");
        ad.setAppDownloadStatus(DownloadStatus.DOWNLOADING);
        button.updateActionText(ad, DownloadStatus.DOWNLOADING);

        assertEquals(View.VISIBLE, button.progressBar.getVisibility());
        assertEquals(45, button.progressBar.getProgress());
    }
}
