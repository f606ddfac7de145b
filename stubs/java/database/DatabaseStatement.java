// Stand-in for DBFlow's DatabaseStatement (DBFlow is not served): a compiled statement. The
// short names are the ones the generated adapters call: a(index, number) binds a number or NULL,
// b(index, string) a string or NULL.
package database;

public interface DatabaseStatement {

    long executeUpdateDelete();

    void execute();

    void close();

    long simpleQueryForLong();

    String simpleQueryForString();

    long executeInsert();

    void bindString(int index, String s);

    void bindNull(int index);

    void bindLong(int index, long aLong);

    void bindDouble(int index, double aDouble);

    void bindBlob(int index, byte[] bytes);

    void bindStringOrNull(int index, String s);

    void bindNumberOrNull(int index, Number number);

    /** Binds the number, or NULL for null. */
    void a(int index, Number number);

    /** Binds the string, or NULL for null. */
    void b(int index, String s);
}
