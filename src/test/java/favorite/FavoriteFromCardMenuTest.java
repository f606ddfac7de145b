/*
 * Starts the app as the launcher would: it builds WelcomeActivity, polls until that activity
 * starts another, and builds MainActivity from that intent. The first test finds the first friends
 * play card in the view tree, signs in, taps the card's more button and then the dialog's
 * favourite item. It then adds FavoriteFragment and polls until the fragment's adapter lists that
 * video. The second test adds the fragment, calls executeDelete with a hand-built item, and checks
 * that the backend received one delete request whose list parameter is that id.
 */
package favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.kg.v1.MainActivity;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;
import com.kg.v1.mine.FavoriteFragment;
import com.kg.v1.welcome.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendRequest;
import com.kg.v1.card.CardDataItemForMain;
import com.kg.v1.card.CardType;
import com.mirovex.v3.model.media.BbMediaItem;

import org.robolectric.shadows.ShadowDialog;
import video.yixia.tv.bbuser.extra.KgUserInfo;
import start.Start;
import video.yixia.tv.bbfeedplayer.R;

/**
 * Signed in, a home card's menu (its more button) favourites the card's video, and the favourites list page
 * (FavoriteFragment; no screen of this build opens it) lists it from the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class FavoriteFromCardMenuTest {

    @Test
    public void favouriteButtonAddsTheVideoToTheFavouritesList() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        // Polls up to 60 rounds of 100 ms until the welcome screen has started the next activity.
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Gives the home feed time to load and lay out its cards before the view tree is searched.
        run(1000);
        // Takes the first matching card in depth-first order; a null result would fail on the next
        // line.
        FriendsPlayCardViewImpl card = find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        String videoId = card.getCardDataItem().getMediaItem().getMediaId();
        // Signs in after the feed has loaded and before the card menu is opened.
        KgUserInfo.getInstance().setUserId("u9");
        KgUserInfo.getInstance().setActive(true);
        card.findViewById(R.id.id_friends_player_more_img).performClick();
        run(300);
        View favorite = ShadowDialog.getLatestDialog().findViewById(R.id.player_video_fav);
        favorite.performClick();
        assertTrue(favorite.isSelected());

        FavoriteFragment favorites = new FavoriteFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favorites).commitNow();
        // Polls up to 30 rounds of 200 ms until the list holds an item.
        for (int i = 0; i < 30 && favorites.mCardAdapter.getCount() == 0; i++) {
            run(200);
        }
        assertEquals(1, favorites.mCardAdapter.getCount());
        assertEquals(videoId, favorites.mCardAdapter.getItem(0).getMediaItem().getMediaId());
        KgUserInfo.getInstance().logout();
    }

    @Test
    public void deletingFromTheListWithoutAPageBeanDeletesTheFavourites() throws Exception {
        com.lanveto.push.PushClient.shared().setVisible(false);
        Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), WelcomeActivity.class)).setup();
        Intent next = null;
        for (int i = 0; i < 60 && next == null; i++) {
            next = run(100);
        }
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        FavoriteFragment favorites = new FavoriteFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, favorites).commitNow();
        // The item is built by hand rather than loaded by the fragment, which is the case the test
        // name describes.
        CardDataItemForMain selected = new CardDataItemForMain(CardType.Friends_Music_Item);
        selected.setMediaItem(new BbMediaItem());
        selected.getMediaItem().setMediaId("v-fav-1");

        favorites.executeDelete(Collections.singletonList(selected));
        // Reads the delete requests received so far and polls while there are none, because the
        // request is sent off the test thread.
        List<BackendRequest> deletes = Start.App.server.state().received("/v1/favorite/video/dels.json");
        for (int i = 0; i < 30 && deletes.isEmpty(); i++) {
            run(100);
            deletes = Start.App.server.state().received("/v1/favorite/video/dels.json");
        }
        assertEquals(1, deletes.size());
        assertEquals("v-fav-1", deletes.get(0).param("list"));
    }

    /**
     * Each round advances the main looper by 100 ms of fake time and sleeps 20 ms of real time,
     * until ms of real time have passed. For example, run(1000) gives about 50 rounds and roughly
     * 5 s of looper time. It returns the next started activity's intent, or null if none was
     * started.
     */
    private static Intent run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Searches depth-first, visiting children in index order, and returns null when no view is of
     * the type.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
