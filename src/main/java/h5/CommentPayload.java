package h5;

import com.mirovex.v3.model.comment.ReplyBean;

/**
 * Data of a reply answer: the server "ret" value and the reply it returns under "info".
 */
public class CommentPayload {

    public int ret;
    public ReplyBean info;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setInfo(ReplyBean info) {
        this.info = info;
    }

    public ReplyBean getReply() {
        return info;
    }
}
