/*
 * Builds a plain activity and binds skin attributes to a TextView and its parent through
 * SkinManager under an IActivitySkinEventHandler. It then flips the shared SkinChangeHelper mode
 * and reads the colours back. The handler is called in activity lifecycle order: onCreate before
 * attributes are bound, then onViewCreated and onResume, and onDestroy at the end.
 * SkinChangeHelper is a single shared instance, so the first test switches twice and ends back in
 * default mode.
 */
package com.kg.v1.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kg.v1.skin.SkinChangeHelper;
import com.kg.v1.skin.SkinConfigHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.solvetra.qskinloader.IActivitySkinEventHandler;
import org.solvetra.qskinloader.SkinManager;

import tv.yixia.bobo.R;

/** Day and night skins: the switch recolours the views that carry skin attributes. */
@RunWith(RobolectricTestRunner.class)
public class SkinSwitchTest {

    @Test
    public void nightSkinRecoloursTheScreenAndDayRestoresIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        TextView title = new TextView(activity);
        page.addView(title);
        activity.setContentView(page);
        // what BaseFragmentActivity and the screens do
        IActivitySkinEventHandler handler = SkinManager.newActivitySkinEventHandler()
                .setSwitchSkinImmediately(true).setSupportSkinChange(true);
        handler.onCreate(activity);
        // applySkin(false) binds the view attribute to the colour resource. In default mode the
        // title then reads 0xFF3B424C, as checked below.
        SkinManager.with(title).setViewAttrs("textColor", R.color.theme_text_color_3B424C_dmodel).applySkin(false);
        SkinManager.with(page).setViewAttrs("background", R.color.theme_page_bg_FFFFFF_dmodel).applySkin(false);
        handler.onViewCreated();
        handler.onResume();

        assertTrue(SkinChangeHelper.getInstance().isDefaultMode());
        assertEquals(0xFF3B424C, title.getCurrentTextColor());

        // The one-element array lets the anonymous listener count onSuccess calls, since a
        // captured local must be effectively final.
        final int[] results = new int[1];
        SkinChangeHelper.OnSkinChangeListener listener = new SkinChangeHelper.OnSkinChangeListener() {
            @Override
            public void onSuccess() {
                results[0]++;
            }

            @Override
            public void onError() {
            }
        };
        // The switch completes before it returns. onSuccess has already run once, and the views
        // hold their night colours by the next assertion.
        SkinChangeHelper.getInstance().switchSkinMode(listener);

        assertEquals(1, results[0]);
        assertFalse(SkinChangeHelper.getInstance().isDefaultMode());
        assertEquals(0xFFB4B6BA, title.getCurrentTextColor());
        assertEquals(0xFF1E1F22, ((ColorDrawable) page.getBackground()).getColor());
        // While night mode is on, SkinConfigHelper gives _night as the skin identifier for the
        // activity.
        assertEquals("_night", SkinConfigHelper.getSkinIdentifier(activity));

        // A second switch toggles back to default and brings the day text colour back.
        SkinChangeHelper.getInstance().switchSkinMode(listener);
        assertTrue(SkinChangeHelper.getInstance().isDefaultMode());
        assertEquals(0xFF3B424C, title.getCurrentTextColor());
        handler.onDestroy();
    }

    @Test
    public void aMissingThemePackageFailsAndKeepsTheSkin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only onCreate is called and no views are bound, because this test checks the mode flag
        // rather than colours.
        SkinManager.newActivitySkinEventHandler().onCreate(activity);
        final boolean[] failed = new boolean[1];
        SkinChangeHelper.getInstance().switchThemeSkinMode(new SkinChangeHelper.OnSkinChangeListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
                failed[0] = true;
            }
        }, activity.getFilesDir() + "/none/themeresources.apk");
        // The apk path does not exist under the files directory. The theme switch calls onError
        // before returning, and theme mode stays off.
        assertTrue(failed[0]);
        assertFalse(SkinChangeHelper.getInstance().isThemetMode());
    }
}
