/*
 * Holds one search keyword and an int row id, which get_id and set_id expose as the table key.
 */
package app.db2;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class SearchModel extends BaseModel {

    public int rowId;
    public String keyWord;
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public int get_id() {
        return rowId;
    }

    public void set_id(int rowId) {
        this.rowId = rowId;
    }
}
