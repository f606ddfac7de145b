// Stand-in for DBFlow's Method under its obfuscated name (DBFlow is not served): an SQL function
// over columns. b() COUNT(*), b(columns) COUNT(columns), e(columns) MIN(columns).
package yh;

import property.IProperty;

public class r_2 implements com.raizlabs.android.dbflow.sql.language.property.IProperty {

    private final String query;

    public r_2(String function, IProperty... properties) {
        StringBuilder sb = new StringBuilder(function).append('(');
        if (properties == null || properties.length == 0) {
            sb.append('*');
        } else {
            for (int i = 0; i < properties.length; i++) {
                if (i > 0) {
                    sb.append(',');
                }
                sb.append(properties[i].getQuery());
            }
        }
        query = sb.append(')').toString();
    }

    public static r_2 b() {
        return new r_2("COUNT");
    }

    public static r_2 b(IProperty... properties) {
        return new r_2("COUNT", properties);
    }

    public static r_2 e(IProperty... properties) {
        return new r_2("MIN", properties);
    }

    public static r_2 d(IProperty... properties) {
        return new r_2("MAX", properties);
    }

    @Override
    public String getQuery() {
        return query;
    }
}
