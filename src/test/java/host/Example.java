package host;

/**
 * An entry (an activity of the app, launched the way the code launches it) or an example (a short
 * caller of a library part) that {@code ./start NAME} runs. Its class is host.examples.NAME.
 */
public interface Example {

    /** Starts the entry or example in the host. */
    void start(Host host) throws Exception;

    /** Plays a step of the example's own (e.g. another participant's action); false if unknown. */
    default boolean step(Host host, String step) throws Exception {
        return false;
    }

    /** Stops what the example started (servers, clients). */
    default void stop(Host host) throws Exception {
    }
}
