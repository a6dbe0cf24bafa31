/*
 * Static null and content checks on strings and arguments.
 */
package util;

/**
 * Small checks on strings and arguments used by the loggers.
 */
public final class StringChecks {

    /**
     * The private constructor keeps the class from being instantiated.
     */
    private StringChecks() {
    }

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEqual(CharSequence a, CharSequence b) {
        if (a == b) {
            return true;
        }
        // contentEquals compares characters, so a String and a StringBuilder holding the same text
        // count as equal. If only one side is null, the result is false.
        return a != null && b != null && a.toString().contentEquals(b);
    }
}
