package host.examples;

import android.util.Log;

import org.robolectric.shadows.ShadowLog;

import host.Example;
import host.Host;
import logger.Loggers;

/**
 * Example: {@code ./start Logger} logs a long message of numbered lines through a tag logger and
 * shows the chunks that reach logcat.
 */
public class Logger implements Example {

    @Override
    public void start(Host host) {
        StringBuilder msg = new StringBuilder();
        for (int i = 0; msg.length() < 5000; i++) {
            msg.append("line ").append(i).append(" of a long response body ........................\n");
        }
        Loggers.forTag("Demo").log(Log.INFO, "net", msg.toString());
        host.show("logged " + msg.length() + " chars");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Demo-net")) {
            String[] lines = item.msg.split("\n");
            host.show(item.msg.length() + " chars: \"" + lines[0].trim() + "\" .. \"" + lines[lines.length - 1] + "\"");
        }
    }
}
