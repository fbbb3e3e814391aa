/*
 * Contract for a player that reports readiness and can be released.
 */
package com.mivorio.dev169314.app165653;

public interface PlaybackController
{
    boolean isReady();
    void release();
}
