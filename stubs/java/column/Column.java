// Stand-in for DBFlow's column type (DBFlow is not served), under the name the feed pages import it by:
// a table's column (property.Property is one), which makes the conditions of queries.
package column;

import com.raizlabs.android.dbflow.sql.language.Operator;

public interface Column extends property.IProperty {

    Operator eq(Object value);
}
