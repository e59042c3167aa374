/*
 * Converts offsets and regions between the editor's model document and its text widget, which
 * differ when folding or a set visible region hides part of the document. Each method looks up the
 * viewer again through the editor's adapter. It then uses the viewer's ITextViewerExtension5
 * projection mapping when the viewer has one, and otherwise shifts by the start of the visible
 * region. No state is kept between calls.
 */
package jp.gr.java_conf.mitonan.vilike.eclipse.util;

import jp.gr.java_conf.mitonan.vilike.vi.command.ViRegion;

import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.ITextOperationTarget;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.ITextViewerExtension5;
import org.eclipse.jface.text.Region;
import org.eclipse.ui.texteditor.ITextEditor;

/**
 * Converts offsets between the model document and the widget of the editor's viewer, which
 * differ when the viewer shows only part of the document, as folding does.
 *
 */
public final class OffsetCalcUtil {

    public static ITextViewer getTextViewer(final ITextEditor editor) {
        // The editor's ITextOperationTarget adapter is taken to be its viewer, and every
        // conversion below goes through this lookup.
        return (ITextViewer) editor.getAdapter(ITextOperationTarget.class);
    }

    /**
     * A region that is not visible in the widget gives null.
     */
    public static ViRegion modelRegion2WidgetRegion(final ITextEditor editor, final IDocument realText, final ViRegion region) {
        final ITextViewer viewer = getTextViewer(editor);
        // The visibility check comes first, so a region hidden by folding gives null rather than a
        // widget range that points at other text.
        if (region == null || !viewer.overlapsWithVisibleRegion(region.getOffset(), region.getLength())) {
            return null;
        }
        // On the plain path the widget is taken to show one contiguous visible region, so the
        // widget offset is the model offset less that region's start: model 120 with the visible
        // region at 100 gives widget 20.
        final IRegion widgetRegion = viewer instanceof ITextViewerExtension5
            ? ((ITextViewerExtension5) viewer).modelRange2WidgetRange(new Region(region.getOffset(), region.getLength()))
            : new Region(region.getOffset() - viewer.getVisibleRegion().getOffset(), region.getLength());
        // modelRange2WidgetRange can itself give null for a range it cannot map, and that null is
        // passed on.
        return widgetRegion == null ? null : new ViRegion(widgetRegion.getOffset(), widgetRegion.getLength());
    }

    public static int modelOffset2WidgetOffset(final ITextEditor editor, final IDocument realText, final int modelOffset) {
        final ITextViewer viewer = getTextViewer(editor);
        return viewer instanceof ITextViewerExtension5
            ? ((ITextViewerExtension5) viewer).modelOffset2WidgetOffset(modelOffset)
            : modelOffset - viewer.getVisibleRegion().getOffset();
    }

    public static int widgetOffset2modelOffset(final ITextEditor editor, final int widgetOffset) {
        final ITextViewer viewer = getTextViewer(editor);
        // This is the inverse of modelOffset2WidgetOffset: on the plain path, widget 20 with the
        // visible region at 100 gives model 120.
        return viewer instanceof ITextViewerExtension5
            ? ((ITextViewerExtension5) viewer).widgetOffset2ModelOffset(widgetOffset)
            : widgetOffset + viewer.getVisibleRegion().getOffset();
    }

}
