package video.yixia.tv.bbuser.share;

public class SinaShareActivity {
}
