/*
 * Looks up a named regex group for Kotlin's match API by delegating to java.util.regex.Matcher,
 * and supplies a DefaultGroupCollection for group lists.
 */
package app.regex;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.MatchGroupCollection;

import collectionimpl.DefaultGroupCollection;

import kotlin.text.MatchGroup;

import annotation.NonNull;
import annotation.Nullable;

import platform.PlatformSupport;

import kotlin.ranges.IntRange;

public class JvmNamedGroupProvider extends PlatformSupport {

    @Nullable
    @Override
    public MatchGroup namedGroup(@NonNull MatchResult matchResult, @NonNull String name) {
        Intrinsics.checkNotNullParameter(matchResult, "matchResult");
        Intrinsics.checkNotNullParameter(name, "name");

        // Only a Matcher can be asked for a group by name; any other MatchResult ends in the
        // UnsupportedOperationException below.
        Matcher matcher = (Matcher) (matchResult instanceof Matcher ? matchResult : null);
        if (matcher != null) {
            int start = matcher.start(name);
            // The range is inclusive: a group covering characters 3 to 6 has end(name) 7 and
            // becomes 3..6.
            IntRange range = new IntRange(start, matcher.end(name) - 1);
            // A group that took no part in the match reports start -1, which yields null instead
            // of a MatchGroup.
            if (range.getStart().intValue() < 0) {
                return null;
            }
            String it = matcher.group(name);
            Intrinsics.checkNotNullExpressionValue(it, "matcher.group(name)");
            return new MatchGroup(it, range);
        }

        throw new UnsupportedOperationException("Retrieving groups by name is not supported on this platform.");
    }

    @NonNull
    @Override
    public MatchGroupCollection createGroupCollection() {
        return new DefaultGroupCollection();
    }
}
