package jp.gr.java_conf.mitonan.vilike.stubs;

import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.function.BiFunction;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Stands in for Eclipse's workbench, which can't run here: a text editor over a real SourceViewer,
 * its input, file and bookmarks (name and 1-based line), answering what the plug-in asks.
 *
 */
public final class EclipseStandIn {

    public static ITextEditor createEditor(final SourceViewer viewer, final Map<String, Integer> bookmarks) {
        final IMarker[] markers = bookmarks.entrySet().stream().map(bookmark -> proxy(IMarker.class,
                (name, args) -> IMarker.MESSAGE.equals(args[0]) ? bookmark.getKey() : bookmark.getValue()))
            .toArray(IMarker[]::new);
        // This findMarkers ignores its type, subtype and depth arguments and returns every
        // bookmark, whereas Eclipse filters markers by those arguments.
        final IResource file = proxy(IResource.class, (name, args) -> markers);
        final IEditorInput input = proxy(IEditorInput.class, (name, args) -> file);
        return proxy(ITextEditor.class, (name, args) -> "getEditorInput".equals(name) ? input
                : args[0] == ITextOperationTarget.class ? viewer : null);
    }

    private static <T> T proxy(final Class<T> type, final BiFunction<String, Object[], Object> answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "hashCode":
                    return System.identityHashCode(proxy);
                case "equals":
                    return proxy == args[0];
                default:
                    return answer.apply(method.getName(), args);
            }
        }));
    }

}
