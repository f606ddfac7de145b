/*
 * Holds a BookBean together with two strings, bookSubText and chapterText, and an int isBookshelf,
 * each with a getter and a setter and no logic.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import com.mirovex.reader.model.BookBean;

public class BookDetailsBean {

    public BookBean book;
    public String bookSubText;
    public String chapterText;
    /**
     * An int rather than a boolean; it stays 0 when never set.
     */
    public int isBookshelf;

    public BookBean getBook() {
        return book;
    }

    public String getBookSubText() {
        return bookSubText;
    }

    public String getChapterText() {
        return chapterText;
    }

    public int getIsBookshelf() {
        return isBookshelf;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    public void setBookSubText(String bookSubText) {
        this.bookSubText = bookSubText;
    }

    public void setChapterText(String chapterText) {
        this.chapterText = chapterText;
    }

    public void setIsBookshelf(int isBookshelf) {
        this.isBookshelf = isBookshelf;
    }
}
