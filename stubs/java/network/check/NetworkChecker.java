// Stand-in for the network-diagnosis SDK's NetworkChecker (network.check), whose native libraries the
// app downloads into a folder and hands over. No such library can load on a desktop JVM: the stand-in
// keeps the folder it was given and loads nothing.
package network.check;

public class NetworkChecker {

    private static final NetworkChecker INSTANCE = new NetworkChecker();

    private String libraryFolder;

    public static NetworkChecker getInstance() {
        return INSTANCE;
    }

    /** Takes the folder of the SDK's downloaded libraries (null when none is downloaded). */
    public void loadLibraries(String folder) {
        this.libraryFolder = folder;
    }
}
