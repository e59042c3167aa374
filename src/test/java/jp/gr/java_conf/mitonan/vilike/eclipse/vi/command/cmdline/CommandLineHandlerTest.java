/*
 * Runs command lines through CommandLineHandler.runCommandLine against a SourceViewer in a real
 * SWT shell, with the editor, its input and its bookmarks supplied by EclipseStandIn. Each test
 * opens fresh text, runs lines one after another on the same session, and checks the document, the
 * caret or the highlights. The order of lines matters, because searches and marks build on the
 * caret and conditions left by earlier lines.
 */
package jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Map;

import jp.gr.java_conf.mitonan.vilike.ViLikePlugin;
import jp.gr.java_conf.mitonan.vilike.eclipse.vi.EclipseEditorSession;
import jp.gr.java_conf.mitonan.vilike.stubs.EclipseStandIn;

import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/**
 * The jobs, as command lines run through the handler on a real SourceViewer.
 *
 */
public class CommandLineHandlerTest {

    private final CommandLineHandler handler = new CommandLineHandler();

    private SourceViewer viewer;

    private EclipseEditorSession session;

    private StyledText open(final String text) {
        // Building the plug-in sets the static default that the handler parses through.
        new ViLikePlugin();
        viewer = new SourceViewer(new Shell(Display.getDefault()), null, SWT.NONE);
        viewer.setDocument(new Document(text));
        session = new EclipseEditorSession(EclipseStandIn.createEditor(viewer, Map.of("a", 2, "b", 3)));
        return viewer.getTextWidget();
    }

    private String run(final String... cmdlineStrs) {
        for (final String cmdlineStr : cmdlineStrs) {
            // The results are ignored; only the final document text is returned to check.
            handler.runCommandLine(session, cmdlineStr);
        }
        return viewer.getDocument().get();
    }

    @Test
    public void incrementalSearch() {
        final StyledText widget = open("foo bar\nbar foo\n");
        run("/bar");
        // /bar from caret 0 highlights the nearest match, the bar at offset 4.
        assertNotNull(widget.getStyleRangeAtOffset(4).background);
        run("/foo");
        // The caret is at 0 or 4, the foo at 0 lies at or before it, so the next foo, at 12, is
        // chosen and the highlight at 4 is cleared.
        assertEquals(12, widget.getCaretOffset());
        assertNull(widget.getStyleRangeAtOffset(4));
        run("?bar");
        // ?bar from 12: the bars at 4 and 8 both lie before it, so count 2 less 1 gives index 1,
        // which is offset 8.
        assertEquals(8, widget.getCaretOffset());
        // With no match, the text and caret stay as they were and the last highlight is cleared.
        assertEquals("foo bar\nbar foo\n", run("/zzz"));
        assertEquals(8, widget.getCaretOffset());
        assertNull(widget.getStyleRangeAtOffset(8));
    }

    @Test
    public void substituteOnCaretLine() {
        final StyledText widget = open("a a\nb a\n");
        // Only the caret's line changes, and without g only its first a is replaced.
        assertEquals("b a\nb a\n", run("s/a/b/"));
        assertEquals(0, widget.getCaretOffset());
        // With g, both letters on the first line are replaced.
        assertEquals("c c\nb a\n", run("s/[ab]/c/g"));
        assertEquals(2, widget.getCaretOffset());
        assertFalse(handler.runCommandLine(session, "s/z/y/"));
        // COMMAND takes this line, but its range text x is outside the range grammar, so the
        // command answers false.
        assertFalse(handler.runCommandLine(session, "x s/c/y/"));
        assertEquals("c c\nb a\n", run());
    }

    @Test
    public void lineRanges() {
        open("1x\n2x\n3x\n4x");
        assertEquals("1x\n2y\n3y\n4x", run("3,2s/x/y/g"));
        assertEquals("1z\n2y\n3y\n4z", run("2-5s/x/z/", "1+9s/x/z/"));
        assertEquals("#z\n#y\n#y\n#z", run("%s/[0-9]/#/"));
    }

    @Test
    public void patternRanges() {
        open("ax\nbx\ncx\nbx\n");
        assertEquals("ax\nb2\nc1\nbx\n", run("/c/s/x/1/", "2/b/s/x/2/"));
        assertEquals("a3\nb2\nc1\nbx\n", run("/a", "\\/s/x/3/", "\\&s/x/4/"));
    }

    @Test
    public void markRanges() {
        open("1x\n2x\n3x\n4x\n");
        assertEquals("1x\n2y\n3y\n4x\n", run("'b,'as/x/y/g", "'zs/x/y/"));
    }

}
