// Stand-in for the native player engine's version info (the ffmpeg/ACOS and ijk engine libraries
// report their own version once loaded). No native engine loads on a desktop JVM, so no engine
// has reported a version and getVersion answers 0, which every caller reads as "too old".
package engine;

import java.util.HashMap;
import java.util.Map;

public class PlayerEngineInfo {

    private static final PlayerEngineInfo INSTANCE = new PlayerEngineInfo();

    private final Map<String, Integer> versions = new HashMap<>();

    public static PlayerEngineInfo getInstance() {
        return INSTANCE;
    }

    public synchronized int getVersion(String engine) {
        Integer v = versions.get(engine);
        return v == null ? 0 : v;
    }
}
