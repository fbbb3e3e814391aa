/*
 * Static helper with no instances.
 */
package com.mivorio.dev169314.app165653;

/**
 * Formats playback positions.
 */
final class TimeFormatter {

    private TimeFormatter() {
    }

    /** Milliseconds as minutes and seconds, "m:ss" ("0:00" for 0). */
    static String format(int ms) {
        // Example: 125000 ms is 125 s, which gives 2:05; minutes never roll over into hours, so
        // 3725000 gives 62:05.
        int totalSeconds = ms / 1000;
        int seconds = totalSeconds % 60;
        return (totalSeconds / 60) + (seconds < 10 ? ":0" : ":") + seconds;
    }
}
