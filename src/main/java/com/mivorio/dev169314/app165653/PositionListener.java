/*
 * Contract for checking whether a position can be sought and for seeking to it.
 */
package com.mivorio.dev169314.app165653;

public interface PositionListener
{
    boolean canSeekTo(long position);
    void seekTo(long position);
}
