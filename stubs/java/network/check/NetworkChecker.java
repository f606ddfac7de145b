// Stand-in for the network-diagnosis SDK's NetworkChecker (network.check), whose native libraries the
// app downloads into a folder and hands over. No such library can load on a desktop JVM: the stand-in
// keeps the folder it was given and loads nothing, so it never reports its library as loaded.
package network.check;

public class NetworkChecker {

    private static final NetworkChecker INSTANCE = new NetworkChecker();

    private String libraryFolder;

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    /** Whether the SDK's native library is loaded in this process: never on the stand-in. */
    public static boolean isLibraryLoaded() {
        return false;
    }

    /**
     * Takes the folder of the SDK's downloaded libraries (null when none is downloaded).
     * @return whether the library got loaded: the stand-in loads none
     */
    public boolean loadLibraries(String folder) {
        this.libraryFolder = folder;
        return false;
    }
}
