package jp.gr.java_conf.mitonan.vilike.eclipse.util;

import jp.gr.java_conf.mitonan.vilike.vi.command.ViRegion;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;

/**
 * Sets and resets the highlight of a widget region.
 *
 */
public final class ViStyleRangeUtil {

    // Restores the default style of what is left of the region: the text may have become shorter.
    public static void resetStyleRange(final StyledText styledText, final ViRegion region) {
        if (region == null) {
            return;
        }
        final int length = Math.min(region.getLength(), styledText.getCharCount() - region.getOffset());
        if (length > 0) {
            styledText.setStyleRange(new StyleRange(region.getOffset(), length, null, null));
        }
    }

    public static void setSearchNearestStyleRange(final StyledText styledText, final ViRegion region) {
        styledText.setStyleRange(new StyleRange(region.getOffset(), region.getLength(), null,
                styledText.getDisplay().getSystemColor(SWT.COLOR_YELLOW)));
    }

}
