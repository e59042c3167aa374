/*
 * Holds what one text editor keeps between command lines: the current search condition and access
 * to its named marks. A mark is found as a bookmark on the editor's file whose message equals the
 * mark's name. One session exists per editor in CommandLineHandler's map.
 */
package jp.gr.java_conf.mitonan.vilike.eclipse.vi;

import jp.gr.java_conf.mitonan.vilike.eclipse.logging.Log;
import jp.gr.java_conf.mitonan.vilike.vi.command.SearchCondition;

import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * The state kept for one editor between command lines.
 *
 */
public class EclipseEditorSession {

    private static final Log log = Log.getLog();

    private final ITextEditor editor;

    /**
     * This is null until the first search line; CommandLineHandler replaces it on each new search
     * and carries the last result over from the old one.
     */
    private SearchCondition searchCondition;

    public EclipseEditorSession(final ITextEditor editor) {
        this.editor = editor;
    }

    public ITextEditor getEditor() {
        return editor;
    }

    public SearchCondition getSearchCondition() {
        return searchCondition;
    }

    public void setSearchCondition(final SearchCondition searchCondition) {
        this.searchCondition = searchCondition;
    }

    /**
     * The mark is the bookmark on the editor's file whose message is the mark's name, or null.
     */
    public IMarker getMarker(final String mark) {
        // An editor input that does not adapt to a workspace resource has no bookmarks, so every
        // mark is missing.
        final IResource resource = editor.getEditorInput().getAdapter(IResource.class);
        if (resource == null) {
            return null;
        }
        try {
            // Only markers on the resource itself are searched, subtypes of bookmark included;
            // with duplicate names, the first one findMarkers lists wins.
            for (final IMarker marker : resource.findMarkers(IMarker.BOOKMARK, true, IResource.DEPTH_ZERO)) {
                if (mark.equals(marker.getAttribute(IMarker.MESSAGE, null))) {
                    return marker;
                }
            }
        } catch (final CoreException ex) {
            // A failure reading the markers is logged and then answered like a missing mark.
            log.error("IMarker access error occured.", ex);
        }
        return null;
    }

}
