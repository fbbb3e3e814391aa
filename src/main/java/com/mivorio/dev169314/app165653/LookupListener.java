/*
 * Callback through which an audio tag lookup delivers its single result.
 */
package com.mivorio.dev169314.app165653;

/**
 * Receives the tags read from an audio file; LookupResult.empty() when none could be read.
 */
public interface LookupListener {
    void onLookupResult(LookupResult result);
}
