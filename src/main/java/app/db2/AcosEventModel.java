/*
 * Plain row holder for the AcosEventModel table: rowId maps to the _id column and eventJson to a
 * text column.
 */
package app.db2;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class AcosEventModel extends BaseModel {
    public int rowId;

    public String eventJson;

    public int get_id() {
        return rowId;
    }

    public void set_id(int _id) {
        this.rowId = _id;
    }
}
