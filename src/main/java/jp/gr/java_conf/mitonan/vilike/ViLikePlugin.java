/*
 * Keeps the running plug-in in a static field and owns the one CommandLineParseDelegate that
 * CommandLineHandler parses command lines through, reached by getDefault.
 */
package jp.gr.java_conf.mitonan.vilike;

import jp.gr.java_conf.mitonan.vilike.eclipse.vi.command.cmdline.parser.CommandLineParseDelegate;

import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The plug-in's activator.
 *
 */
public class ViLikePlugin extends AbstractUIPlugin {

    private static ViLikePlugin plugin;

    private final CommandLineParseDelegate commandLineParseDelegate = new CommandLineParseDelegate();

    public ViLikePlugin() {
        // getDefault gives null until an instance is built, and each later instance replaces the
        // earlier one, as the tests do.
        plugin = this;
    }

    public static ViLikePlugin getDefault() {
        return plugin;
    }

    public CommandLineParseDelegate getCommandLineParseDelegate() {
        return commandLineParseDelegate;
    }

}
