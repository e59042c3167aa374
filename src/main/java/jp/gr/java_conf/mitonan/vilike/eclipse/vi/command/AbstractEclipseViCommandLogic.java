/*
 * Base of the commands that act on an editor. execute stores the session in a field for the
 * subclass, fetches the viewer's model document and widget, and passes both to doExecute. Any
 * exception thrown there is logged together with the command line and turned into false, so
 * callers only ever see a boolean.
 */
package jp.gr.java_conf.mitonan.vilike.eclipse.vi.command;

import jp.gr.java_conf.mitonan.vilike.eclipse.logging.Log;
import jp.gr.java_conf.mitonan.vilike.eclipse.util.OffsetCalcUtil;
import jp.gr.java_conf.mitonan.vilike.eclipse.vi.EclipseEditorSession;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViCommandParameter;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.swt.custom.StyledText;

/**
 * A command run on the model document and the widget of the session's editor.
 *
 */
public abstract class AbstractEclipseViCommandLogic {

    private static final Log log = Log.getLog();

    protected EclipseEditorSession session;

    // An exception is logged and answers false.
    public boolean execute(final EclipseEditorSession session, final ViCommandParameter parameter) {
        // The session is set before doExecute so that subclasses can reach the editor and search
        // condition through the field; it stays set after the call returns.
        this.session = session;
        final ITextViewer viewer = OffsetCalcUtil.getTextViewer(session.getEditor());
        try {
            return doExecute(parameter, viewer.getDocument(), viewer.getTextWidget());
        } catch (final Exception ex) {
            // The command line is included in the message so that the failing input can be found
            // in the log.
            log.error("Command failed: " + parameter.getCmdlineStr(), ex);
            return false;
        }
    }

    /**
     * realText is the model document and styledText its widget; offsets can differ between them,
     * and OffsetCalcUtil converts them.
     */
    protected abstract boolean doExecute(
            ViCommandParameter parameter,
            IDocument realText,
            StyledText styledText) throws Exception;

}
