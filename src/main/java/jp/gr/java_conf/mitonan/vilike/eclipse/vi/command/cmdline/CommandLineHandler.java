package jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline;

import java.util.Map;
import java.util.WeakHashMap;

import jp.gr.java_conf.mitonan.vilike.ViLikePlugin;
import jp.gr.java_conf.mitonan.vilike.eclipse.util.OffsetCalcUtil;
import jp.gr.java_conf.mitonan.vilike.eclipse.vi.EclipseEditorSession;
import jp.gr.java_conf.mitonan.vilike.vi.command.SearchCondition;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViCommandParameter;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The "Vi Command Line" command: a one-line dialog in the active text editor, where a search line
 * runs as it is typed and any other line on OK.
 *
 */
public class CommandLineHandler extends AbstractHandler {

    private final Map<ITextEditor, EclipseEditorSession> sessions = new WeakHashMap<>();

    @Override
    public Object execute(final ExecutionEvent event) {
        if (!(HandlerUtil.getActiveEditor(event) instanceof ITextEditor)) {
            return null;
        }
        final EclipseEditorSession session =
            sessions.computeIfAbsent((ITextEditor) HandlerUtil.getActiveEditor(event), EclipseEditorSession::new);
        // The validator sees every change of the line: the first search line begins a search and
        // the changes after it re-run it.
        final boolean[] searching = {false};
        final InputDialog dialog = new InputDialog(HandlerUtil.getActiveShell(event), "Vi Command Line", null, "", line -> {
            final boolean search = isSearch(line);
            if (searching[0] && search) {
                new SearchNearest().execute(session, new ViCommandParameter(line));
            } else if (search) {
                runCommandLine(session, line);
            }
            searching[0] = search;
            return null;
        });
        if (dialog.open() == Window.OK && !isSearch(dialog.getValue())) {
            runCommandLine(session, dialog.getValue());
        }
        return null;
    }

    /**
     * Runs one command line. A search line begins a search from the caret.
     */
    public boolean runCommandLine(final EclipseEditorSession session, final String cmdlineStr) {
        final ViCommandParameter parameter = new ViCommandParameter(cmdlineStr);
        if (isSearch(cmdlineStr)) {
            final SearchCondition last = session.getSearchCondition();
            final SearchCondition condition = new SearchCondition(1, cmdlineStr);
            condition.setForwardSearch(cmdlineStr.charAt(0) == '/');
            final int caret = OffsetCalcUtil.widgetOffset2modelOffset(session.getEditor(),
                    OffsetCalcUtil.getTextViewer(session.getEditor()).getTextWidget().getCaretOffset());
            condition.setStartOffset(caret);
            condition.setOrgOffset(caret);
            // for SearchNearest to clear
            condition.setLastNearestSearchResult(last == null ? null : last.getLastNearestSearchResult());
            session.setSearchCondition(condition);
            return new SearchNearest().execute(session, parameter);
        }
        return "Substitution".equals(parse(cmdlineStr)) && new Substitution().execute(session, parameter);
    }

    // A line that a parser takes is a command, even when it starts with a pattern range.
    private static boolean isSearch(final String line) {
        return (line.startsWith("/") || line.startsWith("?")) && parse(line) == null;
    }

    private static String parse(final String line) {
        return ViLikePlugin.getDefault().getCommandLineParseDelegate().parse(line);
    }

}
