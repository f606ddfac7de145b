/*
 * Tests the feed card and block footer card views. setUp creates a fresh activity and initialises
 * AppContext before each test. The first test writes a small PNG to the cache directory and uses
 * Gson to build a card item from feed JSON that points at that file as its cover. It binds the
 * item to a KgVideoInPlayerCardViewImpl inside the activity, checks the text fields and waits for
 * the cover to load, then clicks to get a Play event. The second test toggles a block footer for a
 * LocalVideo block and shows that the footer ignores a UserMovie block.
 */
package com.kg.v1.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppContext;
import app.card.click.CardViewData;

import cardbase.CardEventListener;

import com.google.gson.Gson;
import com.kg.v1.card.BlockType;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardEvent;
import com.kg.v1.card.CardType;
import com.mirovex.v3.model.media.BbMediaItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.yixia.tv.bbfeedplayer.R;

/**
 * A feed card from the tree, bound to a card item built from the feed's JSON, shows the video's
 * title, uploader and duration and loads its cover; a click on it reaches the list's listener as
 * a play event. A block footer expands and collapses only a local-video block.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedCardTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.init(activity.getApplication());
    }

    /**
     * Writes a 32 by 18 bitmap of one opaque colour as PNG. PNG ignores the quality value, and
     * try-with-resources closes the stream so the file is complete before anything reads it.
     */
    private File writeCover() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF884422);
        File file = new File(activity.getCacheDir(), "feed-cover.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The title and cover path go into the JSON text as they are, so neither may contain a quote
     * or backslash. The cover entry has type 1 and its logo is the local file path.
     */
    private CardDataItemForMain card(String title, String coverPath) {
        String json = "{\"videoId\":\"v100\",\"basic\":{\"videoId\":\"v100\",\"title\":\"" + title
                + "\",\"duration\":\"03:25\"},\"stat\":{\"playNum\":\"1200\"},"
                + "\"user\":{\"userId\":\"u7\",\"nickName\":\"波波视频\"},"
                + "\"cover\":[{\"logo\":\"" + coverPath + "\",\"type\":1}]}";
        CardDataItemForMain item = new CardDataItemForMain(CardType.KgMovieInPlayer);
        item.setMediaItem(new Gson().fromJson(json, BbMediaItem.class));
        return item;
    }

    @Test
    public void boundCardShowsTitleCoverAndReportsPlay() throws Exception {
        File cover = writeCover();
        KgVideoInPlayerCardViewImpl cardView = new KgVideoInPlayerCardViewImpl(activity);
        FrameLayout root = new FrameLayout(activity);
        // Attaching the card under the activity's content view with a fixed 320 by 240 frame puts
        // it in a window before binding.
        root.addView(cardView, new FrameLayout.LayoutParams(320, 240));
        activity.setContentView(root);

        final List<CardViewData> events = new ArrayList<>();
        cardView.setCardEventListener(new CardEventListener<CardDataItemForMain, CardViewData>() {
            @Override
            public Fragment getAttachFragment() {
                return null;
            }

            @Override
            public void onItemClick(CardDataItemForMain dataItem, CardViewData eventData) {
                events.add(eventData);
            }
        });
        CardDataItemForMain item = card("今日<<<热点>>>速览", cover.getAbsolutePath());
        cardView.updateCardData(item);

        TextView title = cardView.findViewById(R.id.item_title);
        // The bound title drops the angle-bracket markers, so "今日<<<热点>>>速览" is shown as "今日热点速览".
        assertEquals("今日热点速览", title.getText().toString());
        assertEquals("波波视频", ((TextView) cardView.findViewById(R.id.item_channel_title)).getText().toString());
        assertEquals("03:25", ((TextView) cardView.findViewById(R.id.item_duration)).getText().toString());

        final ImageView image = cardView.findViewById(R.id.item_image);
        // Each round idles the main looper and sleeps 25 ms, for at most 200 rounds or about 5 s.
        // Work finished on other threads and then posted to the main looper can run between
        // rounds, and the loop stops as soon as the drawable is a BitmapDrawable.
        for (int i = 0; i < 200 && !(image.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("cover not loaded: " + image.getDrawable(), image.getDrawable() instanceof BitmapDrawable);

        cardView.performClick();
        assertEquals(1, events.size());
        assertSame(CardEvent.Play, events.get(0).getEvent());
        // The view keeps the same item instance it was bound with, not a copy.
        assertSame(item, cardView.getCardDataItem());
    }

    @Test
    public void blockFooterTogglesOnlyALocalVideoBlock() {
        BlockFooterCardItemViewImpl footer = new BlockFooterCardItemViewImpl(activity);
        final List<CardViewData> events = new ArrayList<>();
        footer.setCardEventListener(new CardEventListener<CardDataItemForMain, CardViewData>() {
            @Override
            public Fragment getAttachFragment() {
                return null;
            }

            @Override
            public void onItemClick(CardDataItemForMain dataItem, CardViewData eventData) {
                events.add(eventData);
            }
        });
        View container = footer.findViewById(R.id.item_container);

        // On a LocalVideo block the first click expands and the second collapses. Each click
        // raises one event, and the collapse click's event is BlockMore.
        CardDataItemForMain local = new CardDataItemForMain(CardType.BlockFooter, BlockType.LocalVideo);
        footer.updateCardData(local);
        container.performClick();
        assertTrue(local.isExpanded());
        container.performClick();
        assertFalse(local.isExpanded());
        assertEquals(2, events.size());
        assertSame(CardEvent.BlockMore, events.get(1).getEvent());

        // any other block: the footer does nothing
        CardDataItemForMain other = new CardDataItemForMain(CardType.BlockFooter, BlockType.UserMovie);
        footer.updateCardData(other);
        container.performClick();
        assertFalse(other.isExpanded());
        // The count stays at 2, so a click on a UserMovie block neither toggles it nor reports an
        // event.
        assertEquals(2, events.size());
    }
}
