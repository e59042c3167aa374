/*
 * Parses an s command line in two steps that share state. parse matches the whole line against
 * COMMAND to split off the range text, pattern, replacement and options. parseRangePart then
 * matches that range text against RANGE. Every accessor reads the groups of those two matchers, so
 * it answers for the last line parsed and needs both steps to have succeeded. The from and to
 * addresses use the same ADDRESS alternatives, so each to-side check reads the group at TO plus
 * the from side's number.
 */
package jp.gr.java_conf.mitonan.vilike.vi.command.cmdline.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.gr.java_conf.mitonan.vilike.vi.command.SubstitutionCondition;

/**
 * CommandLine parser.<br>
 * substitution command:<br>
 * [range]s/regexp/replacement[/options]
 *
 */
public class SubstitutionParser {

    /**
     * The lazy prefix ends at the first s/ after which the rest still matches: in /c/s/x/1/ it is
     * /c/, and in ?x s?s/a/b/ it is ?x s?. Pattern and replacement cannot hold a slash, and the
     * options must be lowercase letters.
     */
    private static final Pattern COMMAND = Pattern.compile("(.*?)s/([^/]*)/([^/]*)(?:/([a-z]*))?");

    // Groups: 1 dot, 2 dollar, 3 line, 4 mark, 5 pattern count, 6 /pattern/, 7 ?pattern?,
    // 8 previous pattern delimiter, 9 \&, 10 star.
    private static final String ADDRESS =
        "(\\.)|(\\$)|(\\d+)|'([a-z])|(\\d*)(?:/([^/]*)/|\\?([^?]*)\\?)|\\\\([/?])|(\\\\&)|(\\*)";

    // Groups: 1-10 the from address, 11 the comma, 12-21 the to address, 22 the optional number.
    private static final Pattern RANGE =
        Pattern.compile("%|(?:(?:" + ADDRESS + ")(,(?:" + ADDRESS + "))?([+-]\\d+)?)?");

    /**
     * Group of the comma, which also encloses the whole to address, so it is set only when a comma
     * was present; the to groups follow at TO+1 to TO+10 and the signed number at TO+11.
     */
    private static final int TO = 11;

    /**
     * One parser holds one command line at a time, and each parse replaces it.
     */
    private Matcher command;

    private Matcher range;

    /**
     * Takes the command line when its command is <code>s</code>.
     */
    public boolean parse(final String cmdlineStr) {
        final Matcher matcher = COMMAND.matcher(cmdlineStr);
        // matches() must cover the whole line, so trailing text fails it: s/a/b/g1 is not taken.
        command = matcher.matches() ? matcher : null;
        // range is cleared so that stale range groups from the previous line cannot be read;
        // parseRangePart sets it again.
        range = null;
        return command != null;
    }

    public void removeCondition() {
        command = null;
        range = null;
    }

    // False when no command line is taken or its range does not fit the grammar.
    public boolean parseRangePart() {
        if (command == null) {
            return false;
        }
        // Range text such as 3,2 for 3,2s/x/y/g; empty text also matches, with every group null,
        // and % alone matches with every group null as well.
        range = RANGE.matcher(command.group(1));
        return range.matches();
    }

    public SubstitutionCondition getParseResult() {
        return new SubstitutionCondition(command.group(2), command.group(3), command.group(4));
    }

    /**
     * These two read the command groups, so they work after parse alone, without parseRangePart.
     */
    public boolean hasRangeStr() { return !command.group(1).isEmpty(); }
    public boolean isPercentMatch() { return "%".equals(command.group(1)); }

    public boolean isDotMatch() { return has(1); }
    public boolean isDollarMatch() { return has(2); }
    public boolean isLineMatch() { return has(3); }
    public String getLineNumberStr() { return range.group(3); }
    public boolean isMarkMatch() { return has(4); }
    public String getMarkStr() { return range.group(4); }
    public boolean isPatternMatch() { return has(5); }
    /**
     * Call this only when isPatternMatch is true: for 2/b/ it gives 2, and for /b/ it gives 0.
     */
    public int getPatternCount() { return patternCount(5); }
    /**
     * This gives ? whenever group 6 is null, so it is meaningful only after isPatternMatch.
     */
    public String getPatternDelimiter() { return has(6) ? "/" : "?"; }
    public String getPatternStr() { return has(6) ? range.group(6) : range.group(7); }
    public boolean isPreviousPatternMatch() { return has(8); }
    public String getPreviousPatternDelimiter() { return range.group(8); }
    public boolean isPreviousSubstitutionPatternMatch() { return has(9); }
    public boolean isStarMatch() { return has(10); }

    public boolean isCommaMatch() { return has(TO); }
    public boolean isDotMatchAfterComma() { return has(TO + 1); }
    public boolean isDollarMatchAfterComma() { return has(TO + 2); }
    public boolean isLineMatchAfterComma() { return has(TO + 3); }
    public String getLineNumberStrAfterComma() { return range.group(TO + 3); }
    public boolean isMarkMatchAfterComma() { return has(TO + 4); }
    public String getMarkStrAfterComma() { return range.group(TO + 4); }
    public boolean isPatternMatchAfterComma() { return has(TO + 5); }
    /**
     * For 1,/p/ this is false even though a to pattern is present, because its count group is
     * empty rather than null.
     */
    public boolean hasPatternCountAfterComma() { return isPatternMatchAfterComma() && !range.group(TO + 5).isEmpty(); }
    public int getPatternCountAfterComma() { return patternCount(TO + 5); }
    public String getPatternDelimiterAfterComma() { return has(TO + 6) ? "/" : "?"; }
    public String getPatternStrAfterComma() { return has(TO + 6) ? range.group(TO + 6) : range.group(TO + 7); }
    public boolean isPreviousPatternMatchAfterComma() { return has(TO + 8); }
    public String getPreviousPatternDelimiterAfterComma() { return range.group(TO + 8); }
    public boolean isPreviousSubstitutionPatternMatchAfterComma() { return has(TO + 9); }
    public boolean isStarMatchAfterComma() { return has(TO + 10); }

    /**
     * The single signed number applies after the whole range: in 2-5 the line is 2 and the number
     * is -5.
     */
    public boolean hasOptionalNumber() { return has(TO + 11); }
    // Signed: "+2" gives 2 and "-1" gives -1.
    public int getOptionalNumber() { return Integer.parseInt(range.group(TO + 11)); }

    /**
     * range must come from a successful parseRangePart; before that it is null.
     */
    private boolean has(final int group) {
        return range.group(group) != null;
    }

    // 0 when the count is absent.
    private int patternCount(final int group) {
        // \d* leaves the group empty, not null, when a pattern address has no count, so the empty
        // check covers that case.
        final String count = range.group(group);
        return count.isEmpty() ? 0 : Integer.parseInt(count);
    }

}
