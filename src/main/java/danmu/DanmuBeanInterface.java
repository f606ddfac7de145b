package danmu;

/**
 * A comment that can fly over the player as a danmu: its id and the second of the video it was
 * written at.
 */
public interface DanmuBeanInterface {

    String getId();

    long getBarrageTime();
}
