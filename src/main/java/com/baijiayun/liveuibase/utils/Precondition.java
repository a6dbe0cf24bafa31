package com.baijiayun.liveuibase.utils;

import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 */
public class Precondition {
    /**
     * Throws NullPointerException without a message on null; otherwise returns the reference
     * unchanged.
     */
    public static <T> T checkNotNull(T reference) {
        Objects.requireNonNull(reference);
        return reference;
    }
    /**
     * A null errorMessage becomes the message "null".
     */
    public static <T> T checkNotNull(T reference, @Nullable Object errorMessage) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(errorMessage));
        }
        return reference;
    }
}
