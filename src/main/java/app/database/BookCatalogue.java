/*
 * Plain data row for the BookCatalogue table: an int key, a path string, a catalogue string and a
 * long start position. BookCatalogueAdapter reads and writes each field through these getters and
 * setters.
 */
package app.database;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BookCatalogue extends BaseModel {

    /**
     * Stays 0 until the adapter stores a generated key, and the adapter's existence check treats 0
     * or less as unsaved.
     */
    public int id;

    public String bookpath;

    public String bookCatalogue;

    public long bookCatalogueStartPos;

    public void setBookCatalogue(String bookCatalogue) {
        this.bookCatalogue = bookCatalogue;
    }

    public String getBookCatalogue() {
        return bookCatalogue;
    }

    public long getBookCatalogueStartPos() {
        return bookCatalogueStartPos;
    }

    public String getBookpath() {
        return bookpath;
    }
    public int getId() {
        return id;
    }

    public void setBookpath(String bookpath) {
        this.bookpath = bookpath;
    }
    public void setId(int id) {
        this.id = id;
    }

    public void setBookCatalogueStartPos(long bookCatalogueStartPos) {
        this.bookCatalogueStartPos = bookCatalogueStartPos;
    }
}
