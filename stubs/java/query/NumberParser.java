// Stand-in for DBFlow's SQLite query factory (DBFlow is not served), under the name the feed pages and
// others import it by: select(...), delete(), delete(table), update(table) as query.SQLite gives them.
package query;

public class NumberParser extends SQLite {
}
