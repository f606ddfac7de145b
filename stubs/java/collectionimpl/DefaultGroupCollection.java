// Stand-in for the Kotlin runtime's list of a match's groups (a kotlin.text.MatchGroupCollection) under
// the name collectionimpl.DefaultGroupCollection, as app.regex.JvmNamedGroupProvider creates it: the
// groups by index, a group that took no part in the match held as null.
package collectionimpl;

import java.util.ArrayList;

import kotlin.text.MatchGroup;
import kotlin.text.MatchGroupCollection;

public class DefaultGroupCollection extends ArrayList<MatchGroup> implements MatchGroupCollection {
}
