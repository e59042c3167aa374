package jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline.parser;

import jp.gr.java_conf.mitonan.vilike.vi.command.cmdline.parser.SubstitutionParser;

/**
 * Picks the parser that takes a command line.
 *
 */
public class CommandLineParseDelegate {

    private final EclipseSubstitutionParser substitutionParser = new EclipseSubstitutionParser();

    // The id of the parser that took the command line, or null.
    public String parse(final String cmdlineStr) {
        return substitutionParser.parse(cmdlineStr) ? "Substitution" : null;
    }

    public SubstitutionParser getParserById(final String id) {
        return "Substitution".equals(id) ? substitutionParser : null;
    }

}
