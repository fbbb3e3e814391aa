package com.mivorio.dev169314.app165653;

/**
 * Told of each step of a pinch on an ImageViewTouch.
 */
interface ZoomListener {
    /**
     * @param scale the scale change since the last step
     * @param focusX x of the point between the fingers
     * @param focusY y of the point between the fingers
     */
    boolean onZoom(float scale, float focusX, float focusY);
}
