/** Stand-in for the maker's common utility library's StringUtils (not served): the one member called. */
package com.baijiahulian.common.utils;

/** String helpers. */
public class StringUtils {

    /** The number in decimal. */
    public static String toString(int value) {
        return String.valueOf(value);
    }
}
