package jp.gr.java_conf.mitonan.vilike.vi.logic;

import java.util.ArrayList;
import java.util.List;

import jp.gr.java_conf.mitonan.vilike.vi.command.SearchCondition;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViRegion;

import org.apache.regexp.RE;

/**
 * search logic.
 *
 */
public class SearchLogic {

    /**
     * The count-th match of the command line less its delimiter after (forward) or before the
     * start offset, wrapping round the ends of the text. An empty pattern or no match gives null.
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
        // Counted from the first match after the start, or the last before it; the modulo wraps round.
        final long index = condition.isForwardSearch()
            ? matches.stream().filter(match -> match.getOffset() <= start).count() + condition.getCount() - 1
            : matches.stream().filter(match -> match.getOffset() < start).count() - condition.getCount();
        return matches.get(Math.floorMod(index, matches.size()));
    }

}
