/*
 * Accepts every scale event, so the detector rebases its start event on each move.
 */
package com.mivorio.dev169314.app165653;

public class DefaultScaleListener implements ScaleListener {

    @Override
    public boolean onScale(TwoFingerGestureDetector detector) {
        return true;
    }
    
}
