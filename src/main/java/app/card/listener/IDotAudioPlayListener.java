package app.card.listener;

import com.mirovex.v3.model.media.BbMediaMark;

/**
 * Hears the audio-mark player play a video's audio marks (dubbing): a mark started, or a mark
 * ended with the action that ended it ("onCompletion", "onError", "releaseLastAudio").
 */
public interface IDotAudioPlayListener {

    void onAudioStart(BbMediaMark mark);

    void onAudioEvent(String action, BbMediaMark mark);
}
