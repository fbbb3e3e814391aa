package com.mivorio.dev169314.app165653;

/**
 * A pending load that the radio screen cancels when it stops.
 */
interface LoadTask extends CancelableTask {
}
