package playback;

/**
 * Posted when the background-play data (the list the audio service plays, its current item) has
 * changed; the lock screen's media controller reads the new state on receipt.
 */
public class RemoteDataChangedEvent {
}
