/*
 * Callbacks through which a comment component asks its host to hide, reports a sent comment with
 * its media, mark and attached data, and reads two type codes.
 */
package app.comment;

import android.os.Bundle;

import com.mirovex.v3.model.comment.CommentBean;
import com.mirovex.v3.model.media.BbMediaItem;
import com.mirovex.v3.model.media.BbMediaMark;

public interface CommentActionListener {
	void onHideRequested(boolean closeDirectly);

	void onCommentSent(BbMediaItem mediaItem, CommentBean comment, BbMediaMark mark, boolean isPositiveFeedback, Bundle attachData);

	int getListType();
	int getSourceType();

}
