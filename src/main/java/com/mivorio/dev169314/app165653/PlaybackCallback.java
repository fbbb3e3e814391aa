/*
 * Callback interface with no methods; AudioPlayer only checks its field for null.
 */
package com.mivorio.dev169314.app165653;

public interface PlaybackCallback
{
}
