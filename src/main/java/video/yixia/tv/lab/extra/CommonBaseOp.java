package video.yixia.tv.lab.extra;

/**
 * A command channel between a page and its host: {@code cmd} is the command, {@code status} what
 * is asked of the host (e.g. status 1 = go back to the default page).
 */
public interface CommonBaseOp {

    void cmd(int cmd, int status);
}
