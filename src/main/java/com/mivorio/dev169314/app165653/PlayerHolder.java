/*
 * Holds one AudioPlayer reference, fixed at construction and never reassigned afterwards.
 */
package com.mivorio.dev169314.app165653;

public final class PlayerHolder
{
    final AudioPlayer player;

    public PlayerHolder(AudioPlayer player)
    {
        this.player = player;
    }
}
