package com.mivorio.dev169314.app165653;

/**
 * Provides static methods for determining the equality of two objects.
 */
public final class Equality {
    /**
     * Compares two long integers.
     *
     * @param a the {@code long} to compare to {@code b}
     * @param b the {@code long} to compare to {@code a}
     * @return {@code true} if {@code a == b}, {@code false} otherwise
     */
    public static boolean equal(long a, long b) {
        return a == b;
    }

    /**
     * Compares two object references.
     *
     * @param a object to test for equality
     * @param b object to test for equality
     * @return {@code true} if both are {@code null} or {@code a.equals(b)}, {@code false} otherwise
     */
    public static boolean equal(Object a, Object b) {
        // Null equals only null. Otherwise a's own equals decides, so an asymmetric equals in a
        // determines the result.
        if (a == null) {
            return b == null;
        }

        return a.equals(b);
    }
}
