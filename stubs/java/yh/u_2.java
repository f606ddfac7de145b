// Stand-in for DBFlow's OperatorGroup under its obfuscated name (DBFlow is not served): conditions
// joined with AND. F() makes an empty group, a(condition) adds one.
package yh;

import java.util.ArrayList;
import java.util.List;

public class u_2 implements w_2 {

    protected final List<w_2> conditions = new ArrayList<>();

    public static u_2 F() {
        return new u_2();
    }

    public u_2 a(w_2 condition) {
        if (condition != null) {
            conditions.add(condition);
        }
        return this;
    }

    public int size() {
        return conditions.size();
    }

    @Override
    public void appendConditionToQuery(StringBuilder query, List<Object> args) {
        if (conditions.size() > 1) {
            query.append('(');
        }
        for (int i = 0; i < conditions.size(); i++) {
            if (i > 0) {
                query.append(" AND ");
            }
            conditions.get(i).appendConditionToQuery(query, args);
        }
        if (conditions.size() > 1) {
            query.append(')');
        }
    }
}
