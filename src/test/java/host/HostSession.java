package host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

/** One run of the start, under Robolectric (not a test: HostRunner runs it). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HostSession {

    public static final String ARGS = "host.args";
    public static final String SEPARATOR = "\u0001";

    @Test
    public void run() throws Exception {
        String[] args = System.getProperty(ARGS).split(SEPARATOR, -1);
        String name = args[0];
        Example example = (Example) Class.forName("host.examples." + name).getDeclaredConstructor().newInstance();
        Host host = new Host();
        System.out.println("== start " + name);
        try {
            example.start(host);
            host.idle();
            for (String step : Arrays.copyOfRange(args, 1, args.length)) {
                System.out.println("== step " + step);
                if (!example.step(host, step)) {
                    host.play(step);
                }
                host.idle();
            }
            System.out.println("== visible texts");
            for (String text : host.visibleTexts()) {
                System.out.println(text);
            }
            File png = new File("target", name + ".png");
            host.writePng(png);
            System.out.println("== wrote " + png.getPath());
        } finally {
            example.stop(host);
        }
    }
}
