/*
 * Pairs a BookBean with a BookReadBean under the names book and read_info, as plain fields with
 * matching getters and setters.
 */
package tv.yixia.bb.readerkit.mvp.bean;

import com.mirovex.reader.model.BookBean;

public class BookBriefBean {

    /**
     * book : {...}
     * read_info : {...}
     */

    public BookBean book;
    public BookReadBean read_info;

    public BookBean getBook() {
        return book;
    }

    public void setBook(BookBean book) {
        this.book = book;
    }

    public BookReadBean getRead_info() {
        return read_info;
    }

    public void setRead_info(BookReadBean read_info) {
        this.read_info = read_info;
    }
}
