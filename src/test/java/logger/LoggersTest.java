/*
 * Checks Loggers output through Robolectric's ShadowLog. A tagged logger joins its tag and the
 * call's tag with a dash, unless they are equal or the call's tag is null. Long messages are split
 * into several log entries that join back into the original text. logged collects the entry texts
 * for one tag in order, and lines builds newline-separated text for the splitting cases.
 */
package logger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoggersTest {

    private static List<String> logged(String tag) {
        List<String> msgs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            msgs.add(item.msg);
        }
        return msgs;
    }

    /**
     * Each line holds the index padded to three digits, a row of dots and a newline, and is
     * shorter than 60 characters, which the bound in the splitting test relies on.
     */
    private static String lines(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(String.format("line %03d ..............................................\n", i));
        }
        return sb.toString();
    }

    @Test
    public void tagLoggerPrefixesTheTagAndLogsAShortMessageWhole() {
        Loggers.forTag("Room").log(Log.WARN, "net", "short");
        // A call tag equal to the logger's tag, or a null one, puts the entry under plain Room
        // rather than Room-Room or Room-null.
        Loggers.forTag("Room").log(Log.INFO, "Room", "same tag");
        Loggers.forTag("Room").log(Log.INFO, null, "no tag");

        assertEquals(List.of("short"), logged("Room-net"));
        assertEquals(List.of("same tag", "no tag"), logged("Room"));
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("Room-net").get(0).type);
    }

    @Test
    public void longMessageBreaksAtTheLastNewLineWithinEachWindow() {
        String msg = lines(100);
        Loggers.getDefault().log(Log.INFO, "Big", msg);

        List<String> chunks = logged("Big");
        // Joining the chunks must give back the exact message, so no characters are dropped or
        // duplicated at the cuts.
        assertEquals(msg, String.join("", chunks));
        assertTrue(chunks.size() > 2);
        for (int i = 0; i < chunks.size() - 1; i++) {
            String chunk = chunks.get(i);
            // each chunk but the last stops before the last newline at or before 1800 chars of its window
            assertTrue(chunk.length() <= 1800);
            // Every line is under 60 characters, so the last newline inside an 1800-character
            // window lies less than 60 characters from its end. Each chunk must therefore be
            // longer than 1740.
            assertTrue(chunk.length() > 1800 - 60);
            // The character right after everything logged so far must be a newline. The newline
            // therefore opens the next chunk instead of closing this one.
            assertEquals('\n', msg.charAt(String.join("", chunks.subList(0, i + 1)).length()));
        }
    }

    @Test
    public void longMessageWithoutNewLinesIsCutEvery1900Chars() {
        String msg = "x".repeat(4000);
        Loggers.getDefault().log(Log.INFO, "Flat", msg);

        List<String> chunks = logged("Flat");
        // With no newline to break at, cuts fall every 1900 characters: 4000 - 2*1900 = 200 is
        // left for the third entry.
        assertEquals(List.of(1900, 1900, 200), List.of(chunks.get(0).length(), chunks.get(1).length(), chunks.get(2).length()));
    }

    @Test(expected = NullPointerException.class)
    public void nullMessageIsRefused() {
        Loggers.getDefault().log(Log.INFO, "T", null);
    }
}
