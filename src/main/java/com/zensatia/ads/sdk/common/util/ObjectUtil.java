/*
 * One emptiness rule for optional values of any type, checked in order: null, then text,
 * collections and maps.
 */
package com.zensatia.ads.sdk.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * Emptiness tests: null, an empty string, collection or map count as empty.
 */
public class ObjectUtil {

    public static boolean isEmpty(Object object) {
        if (object == null) {
            return true;
        }
        if (object instanceof CharSequence) {
            return ((CharSequence) object).length() == 0;
        }
        if (object instanceof Collection) {
            return ((Collection) object).isEmpty();
        }
        if (object instanceof Map) {
            return ((Map) object).isEmpty();
        }
        // Any other type, including numbers, booleans and arrays, counts as not empty, so 0 and
        // false are kept.
        return false;
    }

    public static boolean isNotEmpty(Object object) {
        return !isEmpty(object);
    }
}
