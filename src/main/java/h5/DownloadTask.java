package h5;

import com.mirovex.v3.model.comment.CommentBean;

/**
 * Data of a comment detail answer: the server "ret" value and the comment under "info".
 */
public class DownloadTask {

    public int ret;
    public CommentBean info;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setInfo(CommentBean info) {
        this.info = info;
    }

    public CommentBean getComment() {
        return info;
    }
}
