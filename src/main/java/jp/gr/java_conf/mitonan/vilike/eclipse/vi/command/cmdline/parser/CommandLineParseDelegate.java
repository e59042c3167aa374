package jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline.parser;

import java.util.Map;

import jp.gr.java_conf.mitonan.vilike.vi.command.cmdline.parser.SubstitutionParser;

/**
 * Picks the parser that takes a command line.
 *
 */
public class CommandLineParseDelegate {

    private final Map<String, SubstitutionParser> parsers = Map.of("Substitution", new EclipseSubstitutionParser());

    /**
     * Answers the id of the parser that took the command line, or null.
     */
    public String parse(final String cmdlineStr) {
        for (final Map.Entry<String, SubstitutionParser> entry : parsers.entrySet()) {
            if (entry.getValue().parse(cmdlineStr)) {
                return entry.getKey();
            }
        }
        return null;
    }

    public SubstitutionParser getParserById(final String id) {
        return parsers.get(id);
    }

}
