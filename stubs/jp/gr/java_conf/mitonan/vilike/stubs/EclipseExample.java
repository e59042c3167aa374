/*
 * Loads the file named by the first argument into a source viewer, maps later name=number
 * arguments to bookmarks, reruns the command-line handler until a filter sees a close or Cancel,
 * then prints the document.
 */
package jp.gr.java_conf.mitonan.vilike.stubs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import jp.gr.java_conf.mitonan.vilike.ViLikePlugin;
import jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline.CommandLineHandler;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.expressions.EvaluationContext;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISources;

/**
 * Plays Eclipse's part, and no more: opens a file with bookmarks name=line, starts the plug-in,
 * runs its command until the dialog is cancelled, then prints the document.
 *
 */
public final class EclipseExample {

    public static void main(final String[] args) throws Exception {
        final Shell shell = new Shell();
        shell.setLayout(new FillLayout());
        final SourceViewer viewer = new SourceViewer(shell, null, SWT.NONE);
        viewer.setDocument(new Document(Files.readString(Path.of(args[0]))));
        final Map<String, Integer> bookmarks = new HashMap<>();
        for (int i = 1; i < args.length; i++) {
            bookmarks.put(args[i].split("=")[0], Integer.valueOf(args[i].split("=")[1]));
        }
        shell.open();
        new ViLikePlugin();
        final EvaluationContext context = new EvaluationContext(null, shell);
        context.addVariable(ISources.ACTIVE_EDITOR_NAME, EclipseStandIn.createEditor(viewer, bookmarks));
        context.addVariable(ISources.ACTIVE_SHELL_NAME, shell);
        // Escape, a close box and the Cancel button cancel the dialog.
        final boolean[] cancelled = {false};
        shell.getDisplay().addFilter(SWT.Close, event -> cancelled[0] = true);
        shell.getDisplay().addFilter(SWT.Selection,
            event -> cancelled[0] |= Integer.valueOf(IDialogConstants.CANCEL_ID).equals(event.widget.getData()));
        final CommandLineHandler handler = new CommandLineHandler();
        while (!cancelled[0]) {
            handler.execute(new ExecutionEvent(null, Map.of(), null, context));
        }
        System.out.print(viewer.getDocument().get());
    }

}
