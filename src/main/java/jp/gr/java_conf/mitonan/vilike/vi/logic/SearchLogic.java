package jp.gr.java_conf.mitonan.vilike.vi.logic;

import java.util.ArrayList;
import java.util.List;

import jp.gr.java_conf.mitonan.vilike.vi.command.SearchCondition;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViRegion;

import org.apache.regexp.RE;

/**
 * search logic.<br>
 * Finds the count-th match after (forward) or before (backward) the start offset, wrapping round
 * the ends of the text.
 *
 */
public class SearchLogic {

    /**
     * The pattern is the command line less its delimiter. An empty pattern or no match gives null.
     */
    public ViRegion search(final String text, final SearchCondition condition) {
        final String pattern = condition.getCmdlineStr().substring(1);
        if (pattern.isEmpty()) {
            return null;
        }
        final RE re = new RE(pattern, RE.MATCH_MULTILINE);
        // Every offset where a match starts, in order.
        final List<ViRegion> matches = new ArrayList<>();
        for (int index = 0; index <= text.length() && re.match(text, index); index = re.getParenStart(0) + 1) {
            matches.add(new ViRegion(re.getParenStart(0), re.getParenLength(0)));
        }
        if (matches.isEmpty()) {
            return null;
        }
        final int start = condition.getStartOffset();
        final long atOrBefore = matches.stream().filter(match -> match.getOffset() <= start).count();
        final long before = matches.stream().filter(match -> match.getOffset() < start).count();
        // Forward, matches[atOrBefore] is the first after the start; backward, matches[before - 1]
        // is the last before it. The modulo wraps round.
        final long index = condition.isForwardSearch()
            ? atOrBefore + condition.getCount() - 1
            : before - condition.getCount();
        return matches.get(Math.floorMod(index, matches.size()));
    }

}
