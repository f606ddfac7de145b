package event;

/**
 * The follower count of a user changed.
 */
public class FollowEvent {
    public String id;
    public int followerNum;
}
