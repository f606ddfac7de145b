// Stand-in for DBFlow's Select (DBFlow is not served), the name the de-obfuscated code uses for
// yh.y_2: the columns of a SELECT, e.g. as a sub-query.
package query;

import property.IProperty;

public class Selection extends yh.y_2 {

    public Selection(IProperty... columns) {
        super(columns);
    }
}
