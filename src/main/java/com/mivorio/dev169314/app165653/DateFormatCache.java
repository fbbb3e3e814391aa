package com.mivorio.dev169314.app165653;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Simple thread aware date formatter that keeps things in a cache so that repeat calls
 * can optimize CPU time.
 */

final class DateFormatCache {
    
    // Cache of formatters cached in a thread local and softly (in case we end up getting created on a very large thread pool)
    private static final ThreadLocal cache = new DateFormatThreadLocal();

    public static SimpleDateFormat getFormat(String format, boolean localize) {
        // The soft reference may be cleared under memory pressure, and the map is then rebuilt for
        // this thread.
        Map map = (Map) ((SoftReference) cache.get()).get();
        if (map == null) {
            map = new HashMap();
            cache.set(new SoftReference(map));
        }
        
        SimpleDateFormat formatter = (SimpleDateFormat) map.get(format);
        if (formatter == null) {
            // The cache key is only the pattern, so the first call's localize choice sticks for
            // that pattern on this thread.
            if (localize) {
                formatter = new SimpleDateFormat(format, Locale.getDefault());
            } else {
                formatter = new SimpleDateFormat(format, Locale.US);
            }
            // Every cached formatter uses UTC, whatever its locale.
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            map.put(format, formatter);
        }

        return formatter;
    }
}
