/*
 * Combines DetailsCallback and CommentInputListener into one type, adding no members.
 */
package app.textsize;

import app.comment.CommentInputListener;

import app.details.DetailsCallback;

public interface TextSizeDialogApi extends DetailsCallback, CommentInputListener {

}
