// Stand-in for DBFlow's SQLOperator (DBFlow is not served): a condition
// that writes itself into a WHERE (or SET) clause, its values as bound arguments.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {

    void appendConditionToQuery(StringBuilder query, List<Object> args);
}
