// Stand-in name for DBFlow's SQLOperator (DBFlow is not served), as BookRecordActivity names it:
// one condition of a WHERE clause (Operator is one).
package query;

import com.raizlabs.android.dbflow.sql.language.Operator;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public interface TaskStep extends SQLOperator {
}
