/*
 * Highlights the nearest match of the command-line text and moves the caret to it. It stores the
 * current command-line string in the session's search condition and clears the previous highlight.
 * It then searches the model text, converts the match to widget offsets, marks it, and saves it as
 * the last result so the next call can clear it.
 */
package jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline;

import jp.gr.java_conf.mitonan.vilike.eclipse.util.OffsetCalcUtil;
import jp.gr.java_conf.mitonan.vilike.eclipse.util.ViStyleRangeUtil;
import jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.AbstractEclipseViCommandLogic;
import jp.gr.java_conf.mitonan.vilike.vi.command.SearchCondition;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViCommandParameter;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViRegion;
import jp.gr.java_conf.mitonan.vilike.vi.logic.SearchLogic;

import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;

/**
 * most near search logic.
 *
 */
public class SearchNearest extends AbstractEclipseViCommandLogic {

    /**
     * One search helper per command instance, reused on every execution.
     */
    private SearchLogic logic = new SearchLogic();

    @Override
    protected boolean doExecute(
            final ViCommandParameter parameter,
            final IDocument realText,
            final StyledText styledText) {

        final SearchCondition condition = session.getSearchCondition();
        // With no search condition there is nothing to search, so the command reports failure.
        if (condition == null) {
            return false;
        }
        condition.setCmdlineStr(parameter.getCmdlineStr());

        // Clears the region marked by the previous call, so at most one nearest match stays
        // highlighted.
        ViStyleRangeUtil.resetStyleRange(
                styledText, 
                condition.getLastNearestSearchResult());

        final ViRegion modelRegion = logic.search(realText.get(), condition);
        // The search works on model offsets, while styling and the caret need widget offsets.
        final ViRegion widgetRegion = OffsetCalcUtil.modelRegion2WidgetRegion(session.getEditor(), realText, modelRegion);
        // A null region leaves the old highlight cleared and the caret where it is, yet the
        // command still returns true.
        if (widgetRegion != null) {
            ViStyleRangeUtil.setSearchNearestStyleRange(styledText, widgetRegion);
            condition.setLastNearestSearchResult(widgetRegion);
            session.setSearchCondition(condition);

            styledText.setCaretOffset(widgetRegion.getOffset());
        }

        return true;
    }

}
