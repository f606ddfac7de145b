// Stand-in for the Kotlin runtime's kotlin.internal.PlatformImplementations under the name
// platform.PlatformSupport, as app.regex.JvmNamedGroupProvider (its JDK 8 form) extends it; it extends
// the served kotlin-stdlib class, so a regex match's group by name is asked of namedGroup.
package platform;

import java.util.regex.MatchResult;

import kotlin.internal.PlatformImplementations;
import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;

public abstract class PlatformSupport extends PlatformImplementations {

    /** the base platform has no groups by name */
    public MatchGroup namedGroup(MatchResult matchResult, String name) {
        throw new UnsupportedOperationException("Retrieving groups by name is not supported on this platform.");
    }

    public abstract MatchGroupCollection createGroupCollection();

    @Override
    public MatchGroup getMatchResultNamedGroup(MatchResult matchResult, String name) {
        return namedGroup(matchResult, name);
    }
}
