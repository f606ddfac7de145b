// Stand-in for DBFlow's condition group (DBFlow is not served): conditions joined with AND.
package sql;

import yh.w_2;

public class ConditionGroup extends yh.u_2 {

    public static ConditionGroup clause() {
        return new ConditionGroup();
    }

    public ConditionGroup add(w_2 condition) {
        a(condition);
        return this;
    }

    public ConditionGroup and(w_2 condition) {
        return add(condition);
    }
}
