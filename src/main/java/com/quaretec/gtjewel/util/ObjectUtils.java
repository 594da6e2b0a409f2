/*
 * A single null-tolerant emptiness test, with isNotEmpty as its negation.
 */
package com.quaretec.gtjewel.util;

import java.util.Collection;

/**
 * Emptiness checks for strings and collections.
 */
public class ObjectUtils {

    /**
     * True for null, a zero-length CharSequence and an empty Collection; any other object is not
     * empty.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        // So " " is not empty (length 1), and neither is an empty Map or array, since neither is a
        // CharSequence or a Collection.
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }
}
