// Stand-in for DBFlow's SQLOperator under its obfuscated name (DBFlow is not served): a condition
// that writes itself into a WHERE (or SET) clause, its values as bound arguments.
package yh;

import java.util.List;

public interface w_2 {

    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
