/*
 * Extends BookWrapBean with its own book field plus book_id, a HighlightBean and a matchScore, and
 * overrides getBook to return this class's field.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import com.mirovex.reader.model.BookBean;
import com.mirovex.reader.model.BookWrapBean;

public class BookResultBean extends BookWrapBean {

    public BookBean book;
    public long book_id;
    public HighlightBean highlight;
    public double matchScore;

    /**
     * Returns the field declared here, which setBook fills, not any book state held by
     * BookWrapBean.
     */
    @Override
    public BookBean getBook() {
        return book;
    }

    public long getBook_id() {
        return book_id;
    }

    public HighlightBean getHighlight() {
        return highlight;
    }

    public double getMatchScore() {
        return matchScore;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    public void setBook_id(long book_id) {
        this.book_id = book_id;
    }

    public void setHighlight(HighlightBean highlight) {
        this.highlight = highlight;
    }

    public void setMatchScore(double matchScore) {
        this.matchScore = matchScore;
    }
}
