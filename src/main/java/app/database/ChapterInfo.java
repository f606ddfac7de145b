/*
 * Plain data holder for one chapter: an int id, a string bookId, a title, an int chapterId and a
 * page count, each with a getter and setter.
 */
package app.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ChapterInfo extends BaseModel {

    public int id;
    /** the book the chapter belongs to */
    public String bookId;
    public String title;
    /**
     * Starts at -1 rather than the int default of 0, so an object whose chapterId was never set
     * can be told apart from one set to 0.
     */
    public int chapterId = -1;
    public int pageCount;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }


    public String getTitle() {
        return title;
    }

    public int getChapterId() {
        return chapterId;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }
}
