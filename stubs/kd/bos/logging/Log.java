// Stand-in for the platform's log: writes through java.util.logging, "{}" taking the arguments in turn.
package kd.bos.logging;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {

    private final Logger logger;

    Log(String name) {
        logger = Logger.getLogger(name);
    }

    public void info(String message, Object... args) {
        // Writes at FINE, which java.util.logging's default setup hides, whereas the platform's
        // info writes at info level.
        logger.log(Level.FINE, () -> format(message, args));
    }

    public void warn(String message, Object... args) {
        logger.log(Level.WARNING, () -> format(message, args));
    }

    public void warn(Throwable e) {
        logger.log(Level.WARNING, e.getMessage(), e);
    }

    private static String format(String message, Object... args) {
        for (Object arg : args) {
            message = message.replaceFirst("\\{}", java.util.regex.Matcher.quoteReplacement(String.valueOf(arg)));
        }
        return message;
    }
}
