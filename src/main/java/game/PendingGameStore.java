/*
 * A singleton that holds one pending game id, created through the holder class on first access. It
 * exposes only setting and clearing the id.
 */
package game;

public class PendingGameStore {
    private String pendingGameId;

    private static class PendingGameStoreHolder {
        private static PendingGameStore INSTANCE = new PendingGameStore();

        private PendingGameStoreHolder() {
        }

        public static PendingGameStore getInstance() {
            return INSTANCE;
        }
    }

    private PendingGameStore() {
    }

    public static PendingGameStore getInstance() {
        return PendingGameStoreHolder.getInstance();
    }

    public void setPendingGameId(String gameId) {
        this.pendingGameId = gameId;
    }

    public void clearPendingGameId() {
        this.pendingGameId = null;
    }
}
