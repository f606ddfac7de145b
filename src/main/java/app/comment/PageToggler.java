/*
 * One callback to flip pages; CommentPageFragment swaps pager items 0 and 1.
 */
package app.comment;

public interface PageToggler {
	void togglePage();
}
