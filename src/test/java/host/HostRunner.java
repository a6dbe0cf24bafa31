package host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start: {@code ./start NAME [steps...]}. Runs {@link HostSession} under Robolectric, which
 * starts the entry or example NAME (a class in host.examples), plays the steps, prints the
 * window's visible texts and writes target/NAME.png.
 */
public class HostRunner {

    public static void main(String[] args) {
        if (args.length == 0) {
            System.err.println("usage: ./start NAME [click:ID | type:ID=TEXT | back | wait:MS | STEP]...");
            System.exit(2);
        }
        System.setProperty(HostSession.ARGS, String.join(HostSession.SEPARATOR, args));
        Result result = new JUnitCore().run(HostSession.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
