/*
 * Gives one shared logger that writes to java.util.logging: error logs at SEVERE with the
 * exception attached, and warn logs at WARNING with no exception.
 */
package jp.gr.java_conf.mitonan.vilike.eclipse.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The plug-in's log, over java.util.logging.
 *
 */
public final class Log {

    private static final Log LOG = new Log();

    private final Logger logger = Logger.getLogger("jp.gr.java_conf.mitonan.vilike");

    public static Log getLog() {
        return LOG;
    }

    public void error(final String message, final Throwable ex) {
        logger.log(Level.SEVERE, message, ex);
    }

    public void warn(final String message) {
        logger.warning(message);
    }

}
