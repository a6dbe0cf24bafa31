/*
 * Logger that joins its fixed tag with each call's tag and passes the result to its own
 * LogPrinter.
 */
package logger;

import androidx.annotation.Nullable;

import util.StringChecks;

public class TagLogger implements Logger {

    private final LogPrinter printer = new LogPrinter();
    private final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    @Override
    public void log(int priority, String tag, String msg) {
        printer.log(priority, buildTag(tag), msg);
    }

    @Nullable
    public String buildTag(@Nullable String newTag) {
        // When StringChecks reports the new tag empty or equal to the base tag, the base is used
        // alone; otherwise a base of "Net" with "auth" gives "Net-auth".
        if (StringChecks.isEmpty(newTag) || StringChecks.isEqual(this.tag, newTag)) {
            return tag;
        }
        return tag + "-" + newTag;
    }
}
