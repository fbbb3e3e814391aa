/*
 * Gives each thread its own initial value: a SoftReference to a new, empty HashMap.
 */
package com.mivorio.dev169314.app165653;

import java.lang.ref.SoftReference;
import java.util.HashMap;

final class DateFormatThreadLocal extends ThreadLocal {
    @Override
    protected final Object initialValue() {
        return new SoftReference(new HashMap());
    }
}
