/*
 * Plain data row for the `BookMarks` table: an int key, a long position, two strings for text and
 * time, and the book path. BookMarkAdapter moves each field through these accessors.
 */
package app.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BookMark extends BaseModel {

    /**
     * Starts at 0, and the adapter's existence check treats 0 or less as not yet saved.
     */
    public int id;
    public long begin;
    public String text;
    public String time;
    public String bookpath;

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public long getBegin() {
        return begin;
    }

    public String getBookpath() {
        return bookpath;
    }
    public int getId() {
        return id;
    }


    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }
    public void setId(int id) {
        this.id = id;
    }

}
