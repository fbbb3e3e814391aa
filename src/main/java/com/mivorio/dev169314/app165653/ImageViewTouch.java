/*
 * Routes touch input to two detectors, both acting on the matrices of ImageViewTouchBase.
 * TwoFingerGestureDetector passes pinch scale to the ZoomListener through onScale, and a
 * GestureDetector is driven by ImageGestureListener. Its fields are package-visible and shared
 * with those listeners. Each ACTION_DOWN clears scaling and records the current scale before the
 * detectors see the event.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * An image that zooms with a pinch or a double tap, between 0.9 (back to 1 when released) and its
 * maximum zoom, and pans with a drag or a fling.
 */
public class ImageViewTouch extends ImageViewTouchBase implements ScaleListener {
    /** Set by a pinch and cleared by the next touch: a long press while set is ignored. */
    boolean scaling;
    /** The scale that a pinch continues from. */
    float scaleFactor = 1f;
    /** 1 while double taps zoom in; -1 when the next one zooms back out to 1. */
    int gestureMode = 1;
    final TwoFingerGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final ZoomListener zoomListener;

    public ImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new TwoFingerGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new ImageGestureListener(this));
        zoomListener = new ImageScaleListener(this, (byte) 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Runs before the detectors, so they see a cleared flag and this gesture's starting scale.
        if (action == MotionEvent.ACTION_DOWN) {
            scaling = false;
            scaleFactor = getScale();
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Released below scale 1, the image springs back to 1 over 50 ms, about the view's centre.
        if (action == MotionEvent.ACTION_UP && getScale() < 1f) {
            animateZoomTo(1f, getWidth() / 2f, getHeight() / 2f, 50f);
        }
        // Always consumes the event, so the later MOVE and UP events of the gesture keep arriving.
        return true;
    }

    @Override
    public boolean onScale(TwoFingerGestureDetector detector) {
        return zoomListener.onZoom(detector.getScaleFactor(), detector.focusX, detector.focusY);
    }

    /**
     * Steps of a third of the maximum zoom up to the maximum, then back to 1.
     */
    float nextDoubleTapScale(float scale, float maxZoom) {
        // With maxZoom 6 the step is 2. From 1 a tap goes to 3, since 1+4 <= 6. From 3, 3+4 > 6,
        // so it goes to 6 and the mode flips. The next tap returns to 1.
        float step = maxZoom / 3;
        if (gestureMode == 1) {
            if (scale + step * 2 <= maxZoom) {
                return scale + step;
            }
            gestureMode = -1;
            return maxZoom;
        }
        gestureMode = 1;
        return 1f;
    }

    void fling(float distanceX, float distanceY) {
        // The animation starts now and runs on the view's handler.
        handler.post(new ScrollAnimation(this, System.currentTimeMillis(), distanceX, distanceY));
    }

    static void notifyLongPress() {
        // The long click itself goes through performLongClick; nothing else listens.
    }
}
