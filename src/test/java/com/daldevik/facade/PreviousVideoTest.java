/*
 * Each test wires a fresh MediatorImpl between a player UI and a PlayerEvents colleague that
 * records only the navigation messages, and gives the UI a logic manager already marked prepared.
 * The test then presses previous in one of three ways: the mini UI's button, the native UI's
 * command 10, or a click on a bare view that carries the native UI's previous id. After the main
 * looper is idled, the recorded list must hold exactly one user_playPrevious.
 */
package com.daldevik.facade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.daldevik.module.primaryplayer.PlayStyle;
import com.kg.v1.player.design.EventMessageType;
import com.kg.v1.player.model.VideoModel;
import com.mirovex.commponent.zalrezo.VideoType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.player2.PlayerUiLogicManager;
import app.zalrezo.PlayDataCenter;
import mediator.Mediator;
import mediator.MediatorColleague;
import mediator.MediatorImpl;
import mediator.MediatorMessage;
import video.yixia.tv.bbfeedplayer.R;

/**
 * The player UIs' previous button and command 10 on an ordinary video (not a source-12 playlist
 * item) ask the player for the previous video, never for the next one.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviousVideoTest {

    /** The player's side of the mediator: what the UIs ask it for. */
    private static class PlayerEvents extends MediatorColleague {
        /**
         * Filled in arrival order, so the assertions also catch a duplicate or an extra next
         * request.
         */
        final List<EventMessageType> asked = new ArrayList<>();

        PlayerEvents(Mediator mediator) {
            super(mediator);
        }

        @Override
        public void onMessage(EventMessageType msgType, MediatorMessage message) {
            // Only next, previous and auto-next messages are kept; every other message is ignored.
            if (msgType == EventMessageType.user_playNext || msgType == EventMessageType.user_playPrevious
                    || msgType == EventMessageType.auto_play_next) {
                asked.add(msgType);
            }
        }
    }

    /**
     * Builds a PlayDataCenter on the same mediator with a current FriendVideo "v2", plus a logic
     * manager in the given style with its play state set to prepared.
     */
    private static PlayerUiLogicManager preparedLogic(Mediator mediator, PlayStyle style) {
        PlayDataCenter data = new PlayDataCenter(mediator);
        data.currentVideo = new VideoModel(VideoType.FriendVideo);
        data.currentVideo.setVideoId("v2");
        PlayerUiLogicManager logic = new PlayerUiLogicManager(RuntimeEnvironment.getApplication(), style, 1);
        logic.setMediator(mediator);
        logic.getPlayStateHolder().setPrepared(true);
        return logic;
    }

    @Test
    public void miniPlayerPreviousButtonAsksForThePreviousVideo() {
        Context context = RuntimeEnvironment.getApplication();
        Mediator mediator = new MediatorImpl();
        PlayerEvents player = new PlayerEvents(mediator);
        PlayerUiMiniImpl ui = new PlayerUiMiniImpl(context);
        ui.setPlayerUiLogicManager(preparedLogic(mediator, PlayStyle.Float));
        ui.setMediator(mediator);
        // Inflating the views creates previousButton, which is clicked next.
        ui.inflateViews();

        ui.previousButton.performClick();
        // Runs whatever the click posted to the main looper before the recorded list is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(EventMessageType.user_playPrevious), player.asked);
    }

    @Test
    public void commandTenAsksForThePreviousVideo() {
        Context context = RuntimeEnvironment.getApplication();
        Mediator mediator = new MediatorImpl();
        PlayerEvents player = new PlayerEvents(mediator);
        PlayerUiNativeSimpleImpl ui = new PlayerUiNativeSimpleImpl(context);
        ui.setPlayerUiLogicManager(preparedLogic(mediator, PlayStyle.Default));
        ui.setMediator(mediator);

        // Command 10 goes through handleCommand directly, with no views inflated.
        ui.handleCommand(10);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(EventMessageType.user_playPrevious), player.asked);
    }

    @Test
    public void previousButtonWorksWhileTheVideoPlays() {
        Context context = RuntimeEnvironment.getApplication();
        Mediator mediator = new MediatorImpl();
        PlayerEvents player = new PlayerEvents(mediator);
        PlayerUiNativeSimpleImpl ui = new PlayerUiNativeSimpleImpl(context);
        ui.setPlayerUiLogicManager(preparedLogic(mediator, PlayStyle.Default));
        ui.setMediator(mediator);
        // A plain ImageView gets the player's previous-video id and the UI as its click listener,
        // so the UI's click handling is reached by the id alone.
        ImageView previous = new ImageView(context);
        previous.setId(R.id.player_previous_video_img);
        previous.setOnClickListener(ui);

        previous.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList(EventMessageType.user_playPrevious), player.asked);
    }
}
