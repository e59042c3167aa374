package jp.gr.java_conf.mitonan.vilike.vi.command;

/**
 * The parameter of a command: the command line it runs.
 *
 */
public class ViCommandParameter {

    private final String cmdlineStr;

    public ViCommandParameter(final String cmdlineStr) {
        this.cmdlineStr = cmdlineStr;
    }

    public String getCmdlineStr() {
        return cmdlineStr;
    }

}
