// Stand-in for the native player engine's capability check: an engine (ffmpeg, ijk) is supported
// when its library has been loaded into the player environment (never on a desktop JVM).
package capability;

import player.AppEnvironment;

public class PlayerCapability {

    public static boolean isSupported(String engine) {
        return AppEnvironment.isLibraryLoaded(engine);
    }
}
