/*
 * Immutable player settings produced by the nested builder: type picks the implementation in
 * PlayerFactory, hardCodec is handed to the chosen player, and preferIjk is carried as given.
 */
package app.player3;

public class PlayerConfig {

    private final int type;
    private final boolean preferIjk;
    private final boolean hardCodec;

    private PlayerConfig(PlayerConfigBuilder builder) {
        this.type = builder.type;
        this.hardCodec = builder.hardCodecFlag;
        this.preferIjk = builder.preferIjkFlag;
    }

    public int getType() {
        return type;
    }

    public boolean getPreferIjk() {
        return preferIjk;
    }

    public boolean getHardCodec() {
        return hardCodec;
    }

    public static class PlayerConfigBuilder {
        /**
         * These are the defaults when a setter is not called: type -1, which PlayerFactory turns
         * into a system player, and both flags false.
         */
        private int type = -1;
        private boolean preferIjkFlag = false;
        private boolean hardCodecFlag = false;

        public PlayerConfigBuilder setType(int type) {
            this.type = type;
            return this;
        }

        public PlayerConfigBuilder setPreferIjk(boolean preferIjk) {
            this.preferIjkFlag = preferIjk;
            return this;
        }

        public PlayerConfigBuilder setHardCodec(boolean hardCodec) {
            this.hardCodecFlag = hardCodec;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
