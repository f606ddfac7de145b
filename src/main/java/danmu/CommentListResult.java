package danmu;

import com.google.gson.annotations.SerializedName;
import com.mirovex.v3.model.comment.CommentBean;

import java.util.List;

/**
 * A page of the comments shown floating over the video (comments and barrages): the comments and
 * the token of the next page (empty on the last page).
 */
public class CommentListResult {

    @SerializedName("comments")
    public List<CommentBean> comments;

    @SerializedName("nextPageToken")
    public String nextPageToken;

    public List<CommentBean> getComments() {
        return comments;
    }
}
