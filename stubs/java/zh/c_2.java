// Stand-in for DBFlow's Property under its obfuscated name (DBFlow is not served).
package zh;

public class c_2<T> extends property.Property<T> {

    public c_2(Class<?> table, String columnName) {
        super(table, columnName);
    }
}
