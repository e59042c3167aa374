/*
 * Resolves the range of a [range]s/... command into a document region and fills the inherited
 * substitution condition with it. The inherited parser first splits the range. "%" selects the
 * whole document and forces the global option. Otherwise the start address and an optional address
 * after a comma each resolve to one full line, found by caret, last line, line number, marker or
 * pattern search; with no range, the caret's line is used. The two lines are merged into one span,
 * and the text of that span is stored with its offset. Every line number passes through one
 * adjustment that adds the optional number and clamps it to the document.
 */
package jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline.parser;

import jp.gr.java_conf.mitonan.vilike.eclipse.logging.Log;
import jp.gr.java_conf.mitonan.vilike.eclipse.util.OffsetCalcUtil;
import jp.gr.java_conf.mitonan.vilike.eclipse.vi.EclipseEditorSession;
import jp.gr.java_conf.mitonan.vilike.vi.command.SearchCondition;
import jp.gr.java_conf.mitonan.vilike.vi.command.SubstitutionCondition;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViRegion;
import jp.gr.java_conf.mitonan.vilike.vi.command.cmdline.parser.SubstitutionParser;
import jp.gr.java_conf.mitonan.vilike.vi.logic.SearchLogic;

import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * CommandLine parser.<br>
 * substitution command:<br>
 * [range]s/regexp/replacement/g
 *
 */
public class EclipseSubstitutionParser extends SubstitutionParser {

    // Logger
    private static final Log log = Log.getLog();

    /**
     * Parses the range part and resolves it to a region of the document.
     */
    public SubstitutionCondition getParseResult(
            final IDocument realText,
            final StyledText styledText,
            final EclipseEditorSession session) {
        // Both are needed: the document supplies text and line offsets, and the widget supplies
        // the caret.
        if (realText == null || styledText == null) {
            return null;
        }

        // The range part is parsed by the superclass, and a failure yields no condition at all.
        if (!parseRangePart()) {
            return null;
        }
        ViRegion regionFrom = null;
        ViRegion regionTo = null;
        final SubstitutionCondition condition = getParseResult();

        if (hasRangeStr()) {
            if (isPercentMatch()) {
                // The whole document is covered and "g" is set, so every match is replaced even
                // when the command had no option.
                regionFrom = new ViRegion(0, realText.getLength());
                condition.setOption("g");
            } else {
                regionFrom = createRegionFrom(realText, styledText, session);
                regionTo = createRegionTo(realText, styledText, session);
            }
        } else {
            // Without a range only the caret's line is substituted; the caret's widget offset is
            // mapped to model coordinates first.
            regionFrom = createLineRegionFromStyledText(styledText.getCaretOffset(), realText, session.getEditor());
        }

        if (regionFrom != null) {
            ViRegion region = null;
            if (regionTo != null) {
                // The span runs from whichever line starts first to the end of the other. Example:
                // from offset 100 with length 20, to offset 40 with length 12, gives offset 40 and
                // length 100+20-40 = 80. Equal offsets take the else branch and give the single
                // line.
                if (regionFrom.getOffset() < regionTo.getOffset()) {
                    region = new ViRegion(
                            regionFrom.getOffset(),
                            regionTo.getOffset() + regionTo.getLength()
                            - regionFrom.getOffset());
                } else{ 
                    region = new ViRegion(
                            regionTo.getOffset(),
                            regionFrom.getOffset() + regionFrom.getLength()
                            - regionTo.getOffset());
                }
            } else {
                // With only one resolved address the substitution covers that line alone.
                region = regionFrom;
            }
            // On a bad location the error is logged and the condition is returned without the text
            // and region set here.
            try {
                condition.setStartOffset(region.getOffset());
                condition.setText(realText.get(region.getOffset(), region.getLength()));
                condition.setRegion(region);
            } catch (final BadLocationException ex) {
                log.error("IDocument access error occured.", ex);
            }
        }
        // If the start address could not be resolved, the condition is likewise returned without
        // text or region.
        return condition;
    }

    private ViRegion createLineRegionFromStyledText(final int widgetOffset, final IDocument realText, final ITextEditor editor) {
        return createLineRegionFromRealText(OffsetCalcUtil.widgetOffset2modelOffset(editor, widgetOffset), realText);
    }

    /**
     * Maps a model offset to its line and returns null on a bad offset. An offset equal to the
     * document length is valid and maps to the last line, which "$" relies on.
     */
    private ViRegion createLineRegionFromRealText(final int modelOffset, final IDocument realText) {
        try {
            return createLineRegionFromRealTextLineNumber(realText.getLineOfOffset(modelOffset), realText);
        } catch (final BadLocationException ex) {
            log.error("IDocument access error occured.", ex);
            return null;
        }

    }

    /**
     * The region covers the whole line including its delimiter, since the document's line length
     * counts it.
     */
    private ViRegion createLineRegionFromRealTextLineNumber(final int modelLineNumber, final IDocument realText) {
        ViRegion region = null;

        try {
            // The optional number is applied here, so the same offset shifts every address
            // resolved in this parse.
            final int lineNumber = getAdjustedLineNumber(modelLineNumber, realText);
            final int lineStartOffset = realText.getLineOffset(lineNumber);
            final int lineLength = realText.getLineLength(lineNumber);
            region = new ViRegion(lineStartOffset, lineLength);
        } catch (final BadLocationException ex) {
            log.error("IDocument access error occured.", ex);
        }
        return region;
    }

    /**
     * The marker's "lineNumber" attribute is read as 1-based text. A value that is not all digits
     * leaves the region null.
     */
    private ViRegion createLineRegionFromMarker(final String mark, final IDocument realText, final EclipseEditorSession session) {
        ViRegion region = null;
        final IMarker marker = session.getMarker(mark);
        if (marker != null) {
            try {
                final String lineNumberStr = marker.getAttribute("lineNumber").toString();
                if (NumberUtils.isDigits(lineNumberStr)) {
                    final int lineNumber = NumberUtils.toInt(lineNumberStr) - 1;
                    region = createLineRegionFromRealTextLineNumber(lineNumber, realText);
                }
            } catch (final CoreException ex) {
                log.error("IMarker access error occured.", ex);
            }
        }
        return region;
    }

    /**
     * Finds the line holding a pattern match. The condition is built from the delimiter plus
     * pattern, such as "/foo", and "?" turns the search backward. The search starts at the caret,
     * and the match's start offset selects the line.
     */
    private ViRegion createLineRegionFromPattern(
            final IDocument realText,
            final StyledText styledText,
            final EclipseEditorSession session,
            final int patternCount,
            final String delimiter,
            final String patternStr) {

        final SearchCondition param =
            new SearchCondition(patternCount, delimiter + patternStr);
        if ('?' == delimiter.charAt(0)) {
            param.setForwardSearch(false);
        }
        // Both the start and the original offset are the caret's model offset, so the search
        // begins where the caret is.
        param.setStartOffset(OffsetCalcUtil.widgetOffset2modelOffset(session.getEditor(), styledText.getCaretOffset()));
        param.setOrgOffset(OffsetCalcUtil.widgetOffset2modelOffset(session.getEditor(), styledText.getCaretOffset()));

        final SearchLogic searchLogic = new SearchLogic();
        final ViRegion matchRegion = searchLogic.search(realText.get(), param);
        if (matchRegion != null) {
            return createLineRegionFromRealText(matchRegion.getOffset(), realText);
        }
        return null;
    }


    private ViRegion createRegionFrom(final IDocument realText, final StyledText styledText, final EclipseEditorSession session) {
        ViRegion region = null;
        // The checks run in a fixed order and the first form that matches decides the address.
        if (isDotMatch()) {
            region = createLineRegionFromStyledText(styledText.getCaretOffset(), realText, session.getEditor());
        } else if (isDollarMatch()) {
            region = createLineRegionFromRealText(realText.getLength(), realText);
        } else if (isLineMatch()) {
            // Line numbers in the command are 1-based, while document lines are 0-based.
            region = createLineRegionFromRealTextLineNumber(Integer.parseInt(getLineNumberStr()) - 1, realText);
        } else if (isMarkMatch()) {
            region = createLineRegionFromMarker(getMarkStr(), realText, session);
        } else if (isPatternMatch()) {
            int patternCount = getPatternCount();
            // A missing or non-positive count is raised to 1, so at least one occurrence is
            // sought.
            if (patternCount < 1) {
                patternCount = 1;
            }
            region = createLineRegionFromPattern(
                    realText, styledText, session,
                    patternCount, getPatternDelimiter(), getPatternStr());
        } else if (isPreviousPatternMatch()) {
            // use last search result
            final SearchCondition searchCondition = session.getSearchCondition();
            // Reuses the last search's command-line string. substring(1) drops its leading
            // delimiter, such as "/foo" becoming "foo", and the delimiter from this range is used
            // instead.
            if (searchCondition != null) {
                final String preSearchCmdlineStr = searchCondition.getCmdlineStr();
                if (preSearchCmdlineStr != null && preSearchCmdlineStr.length() > 0) {
                    region = createLineRegionFromPattern(
                            realText, styledText, session,
                            1, getPreviousPatternDelimiter(),
                            preSearchCmdlineStr.substring(1));
                }
            }
        } else if (isPreviousSubstitutionPatternMatch()) {
            // Unsupported forms only log a warning and leave the region null.
            log.warn("Sorry, Not supported yet.");
        } else if (isStarMatch()) {
            log.warn("Sorry, Not supported yet.");
        }
        return region;
    }

    private ViRegion createRegionTo(final IDocument realText, final StyledText styledText, final EclipseEditorSession session) {
        ViRegion region = null;
        // Without a comma there is no end address, and the caller uses the start line alone.
        if (!isCommaMatch()) {
            return region;
        }
        if (isDotMatchAfterComma()) {
            region = createLineRegionFromStyledText(styledText.getCaretOffset(), realText, session.getEditor());
        } else if (isDollarMatchAfterComma()) {
            region = createLineRegionFromRealText(realText.getLength(), realText);
        } else if (isLineMatchAfterComma()) {
            region = createLineRegionFromRealTextLineNumber(Integer.parseInt(getLineNumberStrAfterComma()) - 1, realText);
        } else if (isMarkMatchAfterComma()) {
            region = createLineRegionFromMarker(getMarkStrAfterComma(), realText, session);
        } else if (isPatternMatchAfterComma()) {
            // Unlike the start address, a count given here is used as it stands, with no raise to
            // 1.
            int patternCount = 1;
            if (hasPatternCountAfterComma()) {
                patternCount = getPatternCountAfterComma();
            }
            region = createLineRegionFromPattern(
                    realText, styledText, session,
                    patternCount,
                    getPatternDelimiterAfterComma(),
                    getPatternStrAfterComma());
        } else if (isPreviousPatternMatchAfterComma()) {
            // use last search result
            final SearchCondition searchCondition = session.getSearchCondition();
            if (searchCondition != null) {
                final String preSearchCmdlineStr = searchCondition.getCmdlineStr();
                if (preSearchCmdlineStr != null && preSearchCmdlineStr.length() > 0) {
                    region = createLineRegionFromPattern(
                            realText, styledText, session,
                            1,
                            getPreviousPatternDelimiterAfterComma(),
                            preSearchCmdlineStr.substring(1));
                }
            }
        } else if (isPreviousSubstitutionPatternMatchAfterComma()) {
            log.warn("Sorry, Not supported yet.");
        } else if (isStarMatchAfterComma()) {
            log.warn("Sorry, Not supported yet.");
        }
        return region;
    }
    private int getAdjustedLineNumber(final int modelLineNumber, final IDocument realText) {
        int lineNumber = modelLineNumber;
        if (hasOptionalNumber()) {
            lineNumber += getOptionalNumber();
        }

        if (lineNumber < 0) {
            lineNumber = 0;
        } else if (realText.getNumberOfLines() <= lineNumber) {
            lineNumber = realText.getNumberOfLines() - 1;
        }
        return lineNumber;
    }
}
