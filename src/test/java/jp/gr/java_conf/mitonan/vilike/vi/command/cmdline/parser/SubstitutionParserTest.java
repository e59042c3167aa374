package jp.gr.java_conf.mitonan.vilike.vi.command.cmdline.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The grammar of <code>[range]s/regexp/replacement[/options]</code>, where the jobs' tests do not
 * reach.
 *
 */
public class SubstitutionParserTest {

    private final SubstitutionParser parser = new SubstitutionParser();

    private SubstitutionParser range(final String cmdlineStr) {
        assertTrue(parser.parse(cmdlineStr) && parser.parseRangePart());
        return parser;
    }

    @Test
    public void commandPart() {
        assertFalse(parser.parse("w file"));
        assertNull(range("s/a+/b").getParseResult().getOption());
        assertEquals("gi", range("s/a//gi").getParseResult().getOption());
        parser.removeCondition();
        assertFalse(parser.parseRangePart());
    }

    @Test
    public void addresses() {
        assertTrue(range(".,$s/a/b/").isDotMatch() && parser.isDollarMatchAfterComma());
        assertTrue(range("$,.s/a/b/").isDollarMatch() && parser.isDotMatchAfterComma());
        assertEquals("?x s", range("?x s?s/a/b/").getPatternDelimiter() + parser.getPatternStr());
        assertEquals("?", range("\\?,*s/a/b/").getPreviousPatternDelimiter());
        assertTrue(parser.isStarMatchAfterComma());
        assertTrue(range("*,\\&s/a/b/").isStarMatch() && parser.isPreviousSubstitutionPatternMatchAfterComma());
        assertFalse(range("1,/p/s/a/b/").hasPatternCountAfterComma());
        assertEquals(2, range("1,2?p?s/a/b/").getPatternCountAfterComma());
        assertEquals("?p", parser.getPatternDelimiterAfterComma() + parser.getPatternStrAfterComma());
        assertEquals("/", range("1,\\/s/a/b/").getPreviousPatternDelimiterAfterComma());
    }

}
