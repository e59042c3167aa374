/*
 * Applies a vi-style s/regex/replacement[/g] command to the document. The "Substitution" parser
 * turns the command and its range into a condition holding the expression, replacement, option,
 * region and that region's text. A regular expression replaces matches in the text. If the result
 * differs, the document region is overwritten and the caret is moved to the last copy of the
 * replacement. Once the condition has been used, the parser's stored condition is removed.
 */
package jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline;

import jp.gr.java_conf.mitonan.vilike.ViLikePlugin;
import jp.gr.java_conf.mitonan.vilike.eclipse.util.OffsetCalcUtil;
import jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.AbstractEclipseViCommandLogic;
import jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline.parser.EclipseSubstitutionParser;
import jp.gr.java_conf.mitonan.vilike.vi.command.SubstitutionCondition;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViCommandParameter;
import jp.gr.java_conf.mitonan.vilike.vi.command.ViRegion;

import org.apache.regexp.RE;
import org.eclipse.jface.text.IDocument;
import org.eclipse.swt.custom.StyledText;

/**
 * substitution logic.<br>
 * <code>s/regex/replacement</code><br>
 * <code>s/regex/replacement/g</code>
 *
 */
public class Substitution extends AbstractEclipseViCommandLogic {

    @Override
    protected boolean doExecute(
            final ViCommandParameter parameter,
            final IDocument realText,
            final StyledText styledText) throws Exception {

        boolean result = false;
        // The parser is looked up by id through the plugin's command-line parse delegate and cast
        // to the Eclipse-aware subclass.
        final EclipseSubstitutionParser parser = 
            (EclipseSubstitutionParser) ViLikePlugin
                .getDefault()
                .getCommandLineParseDelegate()
                .getParserById("Substitution");
        if (parser == null) {
            return result;
        }

        final SubstitutionCondition condition = parser.getParseResult(realText, styledText, session);
        // Any missing part means there is nothing to substitute, so the command returns false and
        // leaves the document untouched.
        if (condition == null || condition.getExpression() == null
                || condition.getText() == null
                || condition.getReplace() == null) {
            return result;
        }

        final ViRegion region = condition.getRegion();
        // Multiline matching lets ^ and $ match at each line boundary, because the region text can
        // span several lines.
        final RE re = new RE(condition.getExpression(), RE.MATCH_MULTILINE);
        final String orgText = condition.getText();
        final String replaced = re.subst(
                orgText,
                condition.getReplace(),
                getOptionValue(condition.getOption()));
        // Identical text means nothing matched, so the document is not written and false is
        // returned.
        if (!orgText.equals(replaced)) {
            // The region holds model offsets from the parser, and the whole region is swapped for
            // the new text even if only part of it changed.
            realText.replace(region.getOffset(), region.getLength(), replaced);

            final String currentText = realText.get();
            // Search backwards from the end of the replaced block for the last literal copy of the
            // replacement inside it. Example: replacement "foo" puts the caret on the last "foo"
            // that ends at or before that end.
            final int lastReplaceOffset = 
                currentText.lastIndexOf(condition.getReplace(),
                    region.getOffset() + replaced.length() - condition.getReplace().length());
            // The caret is placed in widget coordinates, so the model offset found above is
            // converted first.
            final int lastReplaceWidgetOffset = OffsetCalcUtil.modelOffset2WidgetOffset(session.getEditor(), realText, lastReplaceOffset);
            styledText.setCaretOffset(lastReplaceWidgetOffset);

            result = true;
        }

        parser.removeCondition();
        return result;
    }

    /**
     * A "g" anywhere in the option replaces every match. Null or any other option replaces only
     * the first match in the whole region text, not the first on each line. For example, "g" gives
     * REPLACE_ALL and "" gives REPLACE_FIRSTONLY.
     */
    private int getOptionValue(final String option) {
        if (option != null && option.contains("g")) {
            return RE.REPLACE_ALL;
        }
        return RE.REPLACE_FIRSTONLY;
    }

}
