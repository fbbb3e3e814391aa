package com.mivorio.dev169314.app165653;

public final class Easing
{
    /**
     * Easing equation function for a cubic (t^3) easing out: decelerating to
     * zero velocity, starting at zero.
     *
     * @param time       Current time (in frames or seconds).
     * @param deltaVal   Final value.
     * @param duration   Expected easing duration (in frames or seconds).
     * @return           The correct value.
     */
    public static float easeOutCubic(float time, float deltaVal, float duration)
    {
        // Start value is fixed at 0: time 0 gives 0, halfway gives 0.875 * deltaVal, time ==
        // duration gives deltaVal; duration 0 yields NaN or infinity, not an exception.
        float t = time / duration - 1;
        return (deltaVal * (t * t * t + 1) + 0.0F);
    }
}
