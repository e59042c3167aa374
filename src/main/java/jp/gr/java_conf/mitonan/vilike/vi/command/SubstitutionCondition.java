/*
 * Holds one parsed s command: the regular expression, the replacement and the option letters taken
 * from SubstitutionParser's groups, plus text, region and start offset fields that are set after
 * construction. Only option, text, region and start offset can change.
 */
package jp.gr.java_conf.mitonan.vilike.vi.command;

/**
 * substitution condition.
 *
 */
public class SubstitutionCondition {

    /**
     * This can be empty, since COMMAND accepts s//b/.
     */
    private final String expression;

    /**
     * This can be empty, as in s/a//gi.
     */
    private final String replace;

    /**
     * This is null when the line has no trailing slash, as in s/a+/b, and empty for s/a/b/.
     */
    private String option;

    private String text;

    private ViRegion region;

    private int startOffset;

    public SubstitutionCondition(final String expression, final String replace, final String option) {
        this.expression = expression;
        this.replace = replace;
        this.option = option;
    }

    public String getExpression() {
        return expression;
    }

    public String getReplace() {
        return replace;
    }

    public String getOption() {
        return option;
    }

    public void setOption(final String option) {
        this.option = option;
    }

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }

    public ViRegion getRegion() {
        return region;
    }

    public void setRegion(final ViRegion region) {
        this.region = region;
    }

    public void setStartOffset(final int startOffset) {
        this.startOffset = startOffset;
    }

}
