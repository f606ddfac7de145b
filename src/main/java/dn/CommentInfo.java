package dn;

/**
 * A comment as the user's own notification list shows it (KgMineCommentCardViewImpl): who wrote it
 * (avatar and name), when, and what it says.
 */
public class CommentInfo {

    public String userIcon;
    public String userName;
    public String time;
    public String content;

    public String getUserIcon() {
        return userIcon;
    }

    public String getUserName() {
        return userName;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
