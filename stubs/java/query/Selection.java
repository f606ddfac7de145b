// Stand-in for DBFlow's Select (DBFlow is not served), under the name the de-obfuscated code uses:
// the columns of a SELECT, e.g. as a sub-query (it is a sql.language.Select).
package query;

import com.raizlabs.android.dbflow.sql.language.Select;
import property.IProperty;

public class Selection extends Select {

    public Selection(IProperty... columns) {
        super(columns);
    }
}
