package jp.gr.java_conf.mitonan.vilike.vi.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import jp.gr.java_conf.mitonan.vilike.vi.command.SearchCondition;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViRegion;

import org.junit.Test;

/**
 * The search rules that the jobs' tests do not reach: a backward count wrapping round, line
 * anchors and the empty pattern.
 *
 */
public class SearchLogicTest {

    private static ViRegion search(final String cmdlineStr, final int count, final int startOffset) {
        final SearchCondition condition = new SearchCondition(count, cmdlineStr);
        condition.setForwardSearch(cmdlineStr.startsWith("/"));
        condition.setStartOffset(startOffset);
        return new SearchLogic().search("ab ab\nab", condition);
    }

    @Test
    public void search() {
        assertEquals(6, search("?ab", 1, 0).getOffset());
        assertEquals(3, search("?ab", 3, 3).getOffset());
        assertEquals(6, search("/^ab", 1, 0).getOffset());
        assertNull(search("?", 1, 0));
    }

}
