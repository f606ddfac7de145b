/*
 * Holds one row of a DBFlow table for a book on the shelf. The public fields are the columns, each
 * with a getter and setter that reads or writes it as is; the boolean is read through
 * isLocalBook() and written through setLocalBook.
 */
package com.mirovex.v1.databases.reader;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A book on the reader's shelf (table BookList): its name and file, where reading stopped, its
 * charset, and for an online book its ids.
 */
public class BookList extends BaseModel {

    /**
     * The row id, with getId and setId named after it, unlike the rowId field and get_id pair of
     * the other table models.
     */
    public int id;

    public String bookname;

    public String bookpath;

    /**
     * The reading position, kept as a long and stored unchanged; no method checks it against the
     * file's length.
     */
    public long begin;

    public String charset;

    public boolean isLocalBook;

    public String onlineBookId;

    public int onlineChapterId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBookname() {
        return bookname;
    }

    public void setBookname(String bookname) {
        this.bookname = bookname;
    }

    public String getBookpath() {
        return bookpath;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public boolean isLocalBook() {
        return isLocalBook;
    }

    public void setLocalBook(boolean isLocalBook) {
        this.isLocalBook = isLocalBook;
    }

    public String getOnlineBookId() {
        return onlineBookId;
    }

    public void setOnlineBookId(String onlineBookId) {
        this.onlineBookId = onlineBookId;
    }

    public int getOnlineChapterId() {
        return onlineChapterId;
    }

    public void setOnlineChapterId(int onlineChapterId) {
        this.onlineChapterId = onlineChapterId;
    }

}
