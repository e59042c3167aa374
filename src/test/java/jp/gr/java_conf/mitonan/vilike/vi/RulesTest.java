/*
 * Checks SubstitutionParser's command and address grammar group by group, and SearchLogic's
 * counting and wrap-around on a fixed text. One parser is reused across assertions, so each
 * accessor call reads the line parsed just before it.
 */
package jp.gr.java_conf.mitonan.vilike.vi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import jp.gr.java_conf.mitonan.vilike.vi.command.SearchCondition;
import jp.gr.java_conf.mitonan.vilike.vi.command.cmdline.parser.SubstitutionParser;
import jp.gr.java_conf.mitonan.vilike.vi.logic.SearchLogic;

import org.junit.Test;

/**
 * The substitution grammar and the search rules, where the jobs' tests do not reach.
 *
 */
public class RulesTest {

    private final SubstitutionParser parser = new SubstitutionParser();

    private SubstitutionParser range(final String cmdlineStr) {
        // Both parse steps must succeed; the parser keeps that state for the calls that follow.
        assertTrue(parser.parse(cmdlineStr) && parser.parseRangePart());
        return parser;
    }

    @Test
    public void commandPart() {
        // w file has no s/, so COMMAND does not match it.
        assertFalse(parser.parse("w file"));
        assertNull(range("s/a+/b").getParseResult().getOption());
        assertEquals("gi", range("s/a//gi").getParseResult().getOption());
        // After removeCondition, parseRangePart has no command line to read.
        parser.removeCondition();
        assertFalse(parser.parseRangePart());
    }

    @Test
    public void addresses() {
        assertTrue(range(".,$s/a/b/").isDotMatch() && parser.isDollarMatchAfterComma());
        assertTrue(range("$,.s/a/b/").isDollarMatch() && parser.isDotMatchAfterComma());
        // The lazy prefix keeps ?x s? as the address, so the delimiter is ? and the pattern is x
        // s.
        assertEquals("?x s", range("?x s?s/a/b/").getPatternDelimiter() + parser.getPatternStr());
        assertEquals("?", range("\\?,*s/a/b/").getPreviousPatternDelimiter());
        assertTrue(parser.isStarMatchAfterComma());
        assertTrue(range("*,\\&s/a/b/").isStarMatch() && parser.isPreviousSubstitutionPatternMatchAfterComma());
        // This is a to pattern with no count.
        assertFalse(range("1,/p/s/a/b/").hasPatternCountAfterComma());
        // 2?p? is count 2 with the backward pattern p.
        assertEquals(2, range("1,2?p?s/a/b/").getPatternCountAfterComma());
        assertEquals("?p", parser.getPatternDelimiterAfterComma() + parser.getPatternStrAfterComma());
        assertEquals("/", range("1,\\/s/a/b/").getPreviousPatternDelimiterAfterComma());
    }

    private static int search(final String cmdlineStr, final int count, final int startOffset) {
        final SearchCondition condition = new SearchCondition(count, cmdlineStr);
        condition.setForwardSearch(cmdlineStr.startsWith("/"));
        condition.setStartOffset(startOffset);
        // The text ab ab\nab has matches at 0, 3 and 6.
        return new SearchLogic().search("ab ab\nab", condition).getOffset();
    }

    @Test
    public void searchBackwardAndByLine() {
        // No match lies before 0, so 0 - 1 = -1 wraps by floorMod to index 2, which is offset 6.
        assertEquals(6, search("?ab", 1, 0));
        // One match lies before 3, so 1 - 3 = -2, and floorMod(-2, 3) = 1 gives offset 3.
        assertEquals(3, search("?ab", 3, 3));
        // With multiline matching, ^ab matches at 0 and 6; one match lies at or before 0, so index
        // 1 gives 6.
        assertEquals(6, search("/^ab", 1, 0));
        // / alone leaves an empty pattern, so the search gives null.
        assertNull(new SearchLogic().search("ab", new SearchCondition(1, "/")));
    }

}
