package com.mivorio.dev169314.app165653;

import java.lang.reflect.Array;

/**
 * Utility method for computing a hash consistent with <code>equals(Object)</code>.
 */
public final class HashUtils {
    /**
     * Returns a hash code consistent with <code>equals(Object)</code>.
     *
     * @param hashCode accumulator for the hash code
     * @param object to use to compute the hash; array elements are hashed one by one
     */
    public static int hashCode(int hashCode, Object object) {
        // Each value is folded in as hashCode * 37 + its hash, with null counting as 0. Example:
        // 17 with null gives 629.
        if (object == null) {
            return hashCode * 37 + 0;
        } else if (!object.getClass().isArray()) {
            return hashCode * 37 + object.hashCode();
        }

        // array
        int length = Array.getLength(object);
        // Elements are folded in order and nested arrays recurse, so arrays hash by content. An
        // empty array leaves the accumulator unchanged.
        for (int i = 0; i < length; ) {
            hashCode = hashCode(hashCode, Array.get(object, i));
            i++;
        }
        return hashCode;
    }
}
