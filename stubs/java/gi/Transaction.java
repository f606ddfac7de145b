// Stand-in for DBFlow's Transaction (DBFlow is not served): a transaction run on DBFlow's single
// background queue. Builder.a() builds it, d() runs it.
package gi;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Transaction {

    /** One worker thread, like DBFlow's transaction queue: transactions run one after another. */
    public static final ExecutorService QUEUE = Executors.newSingleThreadExecutor();

    private final ITransaction transaction;
    private final DatabaseDefinition database;

    Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.database = builder.database;
    }

    public void d() {
        execute();
    }

    public void execute() {
        QUEUE.execute(new Runnable() {
            @Override
            public void run() {
                executeSync();
            }
        });
    }

    public void executeSync() {
        database.executeTransaction(transaction);
    }

    public static class Builder {
        final ITransaction transaction;
        final DatabaseDefinition database;

        public Builder(ITransaction transaction, DatabaseDefinition database) {
            this.transaction = transaction;
            this.database = database;
        }

        public Transaction a() {
            return new Transaction(this);
        }

        public Transaction build() {
            return a();
        }
    }
}
