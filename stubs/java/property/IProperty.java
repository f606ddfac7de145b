// Stand-in for DBFlow's IProperty (DBFlow is not served): a column or an expression of a query,
// as it is written in SQL.
package property;

public interface IProperty {

    /** The SQL text of the column or expression, e.g. `_id` or COUNT(*). */
    String getQuery();
}
