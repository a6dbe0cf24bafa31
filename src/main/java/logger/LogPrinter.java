/*
 * Logger that writes to the Android log and splits long messages so each printed line stays under
 * a size limit. Messages shorter than 1990 characters go out as one line. Longer ones are cut into
 * pieces of at most MAX_LENGTH characters, preferring a cut at the last line separator near the
 * end of each piece.
 */
package logger;

import android.util.Log;

import util.StringChecks;

/**
 * 日志打印工具类
 */
public class LogPrinter implements Logger {

    /**
     * Width of each piece before the separator adjustment.
     */
    public static final int MAX_LENGTH = 1900;

    private int printLine(int priority, String tag, String msg) {
        return Log.println(priority, tag, msg);
    }

    @Override
    public void log(int priority, String tag, String msg) {
        StringChecks.checkNotNull(msg);
        if (tag == null) {
            tag = "";
        }
        // Zero when the line separator is one character, leaving the cut points unchanged; one for
        // a two-character separator.
        int severSeparatorLength = System.lineSeparator().length() - 1;
        int severSeparatorLengthHalf = 100;
        int index = 0;
        int countOfSub = MAX_LENGTH;
        int countOfAll = msg.length();
        int newLineCount;
        if (countOfAll < 1990) {
            String sub = msg.substring(index);
            printLine(priority, tag, sub);
            return;
        }
        while (countOfAll > countOfSub) {
            String sub = msg.substring(index, countOfSub + index);
            // Searches backwards from position 1800 of the piece; e.g. a separator at 1500 makes
            // this piece 1500 characters long, and the next piece starts at that separator.
            newLineCount = sub.lastIndexOf(System.lineSeparator(), countOfSub - severSeparatorLengthHalf);
            // No separator was found, or it sits at position 0, so a fixed-width piece is cut
            // instead.
            if (newLineCount <= 0) {
                newLineCount = sub.length() - severSeparatorLength;
                sub = msg.substring(index, countOfSub + index - severSeparatorLength);
            } else {
                newLineCount -= severSeparatorLength;
                sub = msg.substring(index, newLineCount + index);
            }
            if (index != 0) {
                sub = "" + sub;
            }
            printLine(priority, tag, sub);
            index += newLineCount;
            countOfAll -= newLineCount;
        }
        // The remainder, at most MAX_LENGTH characters after the loop, is printed as the last
        // line.
        msg = "" + msg.substring(index);
        printLine(priority, tag, msg);
    }
}
