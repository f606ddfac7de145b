package app.regex;

import java.util.regex.MatchResult;
import java.util.regex.Matcher;

import checks.NullChecks;

import collection.GroupCollection;

import collectionimpl.DefaultGroupCollection;

import matching.GroupMatch;

import annotation.NonNull;
import annotation.Nullable;

import platform.PlatformSupport;

import ranges.IndexRange;

public class JvmNamedGroupProvider extends PlatformSupport {

    @Nullable
    @Override
    public GroupMatch namedGroup(@NonNull MatchResult matchResult, @NonNull String name) {
        NullChecks.checkParameterNotNull(matchResult, "matchResult");
        NullChecks.checkParameterNotNull(name, "name");

        // Only a Matcher can look up groups by name; any other MatchResult falls through to the
        // UnsupportedOperationException.
        Matcher matcher = (Matcher) (matchResult instanceof Matcher ? matchResult : null);
        if (matcher != null) {
            int start = matcher.start(name);
            // The range is inclusive, so its end is one less than Matcher.end: a group spanning 3
            // to 7 gives 3..6.
            IndexRange range = new IndexRange(start, matcher.end(name) - 1);
            // start is -1 when the named group took no part in the match, which returns null
            // instead of a GroupMatch.
            if (range.getStart().intValue() < 0) {
                return null;
            }
            String it = matcher.group(name);
            NullChecks.checkExpressionNotNull((Object) it, "matcher.group(name)");
            return new GroupMatch(it, range);
        }

        throw new UnsupportedOperationException("Retrieving groups by name is not supported on this platform.");
    }

    @NonNull
    @Override
    public GroupCollection createGroupCollection() {
        return new DefaultGroupCollection();
    }
}
