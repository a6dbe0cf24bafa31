/*
 * Single-method contract for writing a message at a given priority under a tag.
 */
package logger;

public interface Logger {

    String TAG = "Logger";

    void log(int priority, String tag, String msg);
}
