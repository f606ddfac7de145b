package useraction;

/**
 * What the user has done in this run that the guides ask about: whether a video card was liked.
 */
public final class UserActionState {

    private static final UserActionState INSTANCE = new UserActionState();

    private volatile boolean liked;

    public static UserActionState getInstance() {
        return INSTANCE;
    }

    private UserActionState() {
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
