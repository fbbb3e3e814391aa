package com.mivorio.dev169314.app165653;

/**
 * Implemented by the detector's owner to receive scale updates while a gesture is in progress.
 */
public interface ScaleListener {

    /**
     * Responds to scaling events for a gesture in progress.
     *
     * @param detector The detector reporting the event - use this to
     *          retrieve extended info about event state.
     */
    public boolean onScale(TwoFingerGestureDetector detector);
}
