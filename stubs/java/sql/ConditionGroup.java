// Stand-in for DBFlow's condition group (DBFlow is not served): conditions joined with AND.
package sql;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLOperator;

public class ConditionGroup extends OperatorGroup {

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup add(SQLOperator condition) {
        a(condition);
        return this;
    }

    public ConditionGroup and(SQLOperator condition) {
        return add(condition);
    }
}
