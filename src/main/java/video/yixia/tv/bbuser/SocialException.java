package video.yixia.tv.bbuser;

public class SocialException {
}
