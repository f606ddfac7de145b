// Stand-in for DBFlow's column type (DBFlow is not served), under the name the feed pages import it by:
// a table's column (property.Property is one), which makes the conditions of queries.
package column;

public interface Column extends property.IProperty {

    yh.Operator eq(Object value);
}
