/*
 * Carries one search from the command line to SearchLogic: the line with its leading delimiter, a
 * match count, the direction and the model offset to count from. It also carries the region
 * highlighted by the previous search. CommandLineHandler copies that region from the old condition
 * into the new one so that it can be cleared.
 */
package jp.gr.java_conf.mitonan.vilike.vi.command;

/**
 * search condition.
 *
 */
public class SearchCondition {

    /**
     * This is the number of matches to step, so 1 means the nearest match in the search direction.
     */
    private final int count;

    /**
     * The text keeps its leading / or ?, which SearchLogic strips before compiling the pattern.
     */
    private String cmdlineStr;

    private boolean forwardSearch = true;

    /**
     * SearchLogic counts matches relative to this model offset; CommandLineHandler sets it to the
     * caret.
     */
    private int startOffset;

    // The caret offset where the search began.
    private int orgOffset;

    /**
     * This is the region highlighted by the last search, or null; it passes from condition to
     * condition.
     */
    private ViRegion lastNearestSearchResult;

    public SearchCondition(final int count, final String cmdlineStr) {
        this.count = count;
        this.cmdlineStr = cmdlineStr;
    }

    public int getCount() {
        return count;
    }

    public String getCmdlineStr() {
        return cmdlineStr;
    }

    public void setCmdlineStr(final String cmdlineStr) {
        this.cmdlineStr = cmdlineStr;
    }

    public boolean isForwardSearch() {
        return forwardSearch;
    }

    public void setForwardSearch(final boolean forwardSearch) {
        this.forwardSearch = forwardSearch;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(final int startOffset) {
        this.startOffset = startOffset;
    }

    public void setOrgOffset(final int orgOffset) {
        this.orgOffset = orgOffset;
    }

    public ViRegion getLastNearestSearchResult() {
        return lastNearestSearchResult;
    }

    public void setLastNearestSearchResult(final ViRegion lastNearestSearchResult) {
        this.lastNearestSearchResult = lastNearestSearchResult;
    }

}
