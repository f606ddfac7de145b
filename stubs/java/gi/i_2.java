// Stand-in for DBFlow's QueryTransaction under its obfuscated name (DBFlow is not served): the
// query an asynchronous result came from; g_2 is the single-result callback.
package gi;

import com.raizlabs.android.dbflow.sql.language.Queriable;

public class i_2 {

    private final Queriable<?> query;

    public i_2(Queriable<?> query) {
        this.query = query;
    }

    public Queriable<?> getQuery() {
        return query;
    }

    public interface g_2<T> {
        void a(i_2 transaction, T result);
    }
}
