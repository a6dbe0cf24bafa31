/*
 * Hands out loggers: one shared plain printer, or a new tag-prefixing logger on each forTag call.
 */
package logger;

public class Loggers {


    private static final Logger DEFAULT = new LogPrinter();

    public static Logger getDefault() {
        return DEFAULT;
    }

    public static Logger forTag(String tag) {
        return new TagLogger(tag);
    }
}
