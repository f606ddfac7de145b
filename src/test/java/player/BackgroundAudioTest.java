package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daldevik.audio.RemoteAudioService;
import com.daldevik.audio.RemoteDataSource;
import com.kg.v1.card.friends.FriendsPlayCardViewImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.audio.mark.FriendsOuterPlayFragment;
import app.prefs3.AppPreferences;
import cards.HomeFeed;
import start.Start;
import tv.yixia.bobo.R;

/**
 * A card playing on the home tab; the user turns on background play in the player's settings (the card's more
 * button) and presses home: the video stops and the audio service is started with the play key for the same
 * video (Robolectric's media session does not hand the key on to the session's callback); back in the app,
 * the service is stopped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.App.class)
public class BackgroundAudioTest {

    /** the audio service's intent among those started (or stopped) since the last look */
    private static Intent audioService(boolean started) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent next = started ? app.getNextStartedService() : app.getNextStoppedService(); next != null;
                next = started ? app.getNextStartedService() : app.getNextStoppedService()) {
            if (RemoteAudioService.class.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void homeKeyHandsThePlayingVideoToTheAudioService() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 100));
        Activity main = HomeFeed.open();
        FriendsPlayCardViewImpl card = HomeFeed.find(main.getWindow().getDecorView(), FriendsPlayCardViewImpl.class);
        FriendsOuterPlayFragment page = (FriendsOuterPlayFragment) card.listener;
        if (!page.isMediaPlayerInPlayStatus()) {
            card.playActionImage.performClick();
            HomeFeed.until(page::isMediaPlayerInPlayStatus, 10000);
        }
        String video = page.getCurrentPlayVideoId();

        card.findViewById(R.id.id_friends_player_more_img).performClick();
        page.settingDialog.findViewById(R.id.player_video_background_play).performClick();
        assertTrue(AppPreferences.getInstance().getBoolean(AppPreferences.playerBackgroundSwitch, false));
        page.settingDialog.dismiss();

        // home: the page pauses while playing, the system closes its dialogs for the home key
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(main);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        HomeFeed.run(1200);
        Intent audio = audioService(true);
        assertNotNull(audio);
        assertFalse(page.isMediaPlayerInPlayStatus());
        assertEquals(video, RemoteDataSource.Companion.getInstance().getCurrentPlayItem().getMediaId());

        // the service is told to play (the media play key), first for this video
        KeyEvent key = audio.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, key.getKeyCode());
        assertTrue(audio.getBooleanExtra("first_init_play", false));
        RemoteAudioService service = Robolectric.buildService(RemoteAudioService.class, audio).create().startCommand(0, 1).get();
        assertNotNull(service.getSessionToken());

        // back in the app: the audio service is stopped
        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnStart(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        HomeFeed.run(300);
        assertNotNull(audioService(false));
        AppPreferences.getInstance().putBoolean(AppPreferences.playerBackgroundSwitch, false);
    }
}
