/*
 * Two kinds of cached media, audio and video; nothing else is distinguished.
 */
package com.mivorio.dev169314.app165653;

/**
 * The kind of media a cached file holds.
 */
public enum MediaType {
    AUDIO, VIDEO
}
