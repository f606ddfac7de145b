package danmu;

/**
 * A comment that can fly over the player as a danmu (a video comment or an audio mark): its id,
 * the second of the video it belongs at, what it says, who wrote it and its likes.
 */
public interface DanmuBeanInterface {

    String getId();

    long getBarrageTime();

    void setBarrageTime(long barrageTime);

    String getContent();

    String getNickName();

    String getUserIcon();

    int getUp();

    void setUp(int up);

    boolean isSupport();

    void setSupport(boolean support);
}
