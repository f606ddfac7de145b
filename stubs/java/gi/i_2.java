// Stand-in for DBFlow's QueryTransaction under its obfuscated name (DBFlow is not served): the
// query an asynchronous result came from; g_2 is the single-result callback.
package gi;

public class i_2 {

    private final yh.Queriable<?> query;

    public i_2(yh.Queriable<?> query) {
        this.query = query;
    }

    public yh.Queriable<?> getQuery() {
        return query;
    }

    public interface g_2<T> {
        void a(i_2 transaction, T result);
    }
}
