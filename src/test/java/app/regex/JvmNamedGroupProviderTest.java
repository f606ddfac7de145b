package app.regex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.ranges.IntRange;
import kotlin.text.MatchGroup;

import org.junit.Test;

/** A group by name: its text and its range with the end included; a group that took no part gives null. */
public class JvmNamedGroupProviderTest {

    @Test
    public void namedGroupGivesTextAndInclusiveRange() {
        Matcher matcher = Pattern.compile("(?<year>\\d{4})-(?<tag>x)?").matcher("on 2024-");
        assertTrue(matcher.find());
        JvmNamedGroupProvider provider = new JvmNamedGroupProvider();

        MatchGroup year = provider.getMatchResultNamedGroup(matcher, "year");
        assertEquals("2024", year.getValue());
        assertEquals(new IntRange(3, 6), year.getRange());
        assertNull(provider.namedGroup(matcher, "tag"));
    }
}
