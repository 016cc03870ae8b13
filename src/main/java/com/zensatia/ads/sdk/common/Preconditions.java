/*
 * Fail-fast checks that throw the standard exception with no message: IllegalArgumentException,
 * IllegalStateException or NullPointerException. Each returns silently when its check holds.
 */
package com.zensatia.ads.sdk.common;

/**
 * Argument and state checks that throw on failure.
 */
public final class Preconditions {

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }

    public static void checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
    }
}
