package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Tracks a two-pointer gesture against a stored start event; spans, focus, time and pressure are
 * refreshed on each setEvent call.
 */
public final class TwoFingerGestureDetector {

    float edgeSlop;
    float maxSpan;
    MotionEvent startEvent;
    boolean invalidGesture;

    float currentPressure;

    // Reset to -1 whenever a new event is set.
    float scaleFactor;
    long timeDelta;
    Context context;
    private float currentSpan;
    private float previousSpan;
    private MotionEvent previousEvent;
    private float startSpanX;
    private float startSpanY;
    private float spanX;
    private float spanY;
    float startPressure;
    float focusX;
    float focusY;
    float minSpan;
    boolean inProgress;
    ScaleListener listener;

    public TwoFingerGestureDetector(Context context, ScaleListener listener) {
        final ViewConfiguration configuration = ViewConfiguration.get(context);
        this.context = context;
        this.listener = listener;
        edgeSlop = configuration.getScaledEdgeSlop();
    }

    // Screen X of the second pointer.
    static float getSpanX(MotionEvent ev) {
        return ev.getRawX() - ev.getX() + ev.getX(1);
    }

    // Screen Y of the second pointer.
    static float getSpanY(MotionEvent ev) {
        return ev.getRawY() - ev.getY() + ev.getY(1);
    }

    /**
     * Recycles both held events and clears the flags so the next gesture starts from nothing.
     * Fields that are already null are skipped.
     */
    final void reset() {
        if (startEvent != null) {
            startEvent.recycle();
            startEvent = null;
        }
        if (previousEvent != null) {
            previousEvent.recycle();
            previousEvent = null;
        }
        invalidGesture = false;
        inProgress = false;
    }

    public final boolean isInProgress() {
        return inProgress;
    }

    /**
     * A second pointer going down starts the gesture. Each move reports the scale since the start
     * event to the listener; when the listener accepts it, that move becomes the start event. A
     * pointer going up ends the gesture.
     */
    public final void onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        if (!inProgress) {
            if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
                startEvent = MotionEvent.obtain(event);
                setEvent(event);
                inProgress = true;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            setEvent(event);
            if (listener.onScale(this)) {
                startEvent.recycle();
                startEvent = MotionEvent.obtain(event);
            }
        } else if (action == MotionEvent.ACTION_POINTER_UP || action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL) {
            reset();
        }
    }

    /**
     * Returns the current span over the start event's span: the scale change since the start
     * event.
     */
    public final float getScaleFactor() {
        if (scaleFactor == -1) {
            scaleFactor = getCurrentSpan() / getPreviousSpan();
        }
        return scaleFactor;
    }

    /**
     * Returns the current span between the first and second pointers.
     *
     * The current span is the distance in pixels between the two pointers.
     *
     */
    public final float getCurrentSpan() {
        // -1 means not yet computed since the last setEvent, so the square root runs at most once
        // per event. Example: spanX 3 and spanY 4 give 5.
        if (currentSpan==-1){
            final float spanX = this.spanX;
            final float spanY = this.spanY;
            currentSpan = (float)Math.sqrt(spanX * spanX + spanY * spanY);
        }
        return currentSpan;
    }

    /**
     * Returns the span between the first and second pointers of the start event.
     */
    public final float getPreviousSpan() {
        // Same lazy pattern as getCurrentSpan, but built from the start event's spans rather than
        // the current ones.
        if (previousSpan==-1){
            final float spanX = this.startSpanX;
            final float spanY = this.startSpanY;
            previousSpan= (float)Math.sqrt(spanX * spanX + spanY * spanY);
            }
        return previousSpan;
    }

    /**
     * Requires a non-null startEvent, and both events must carry at least two pointers, or getX(1)
     * throws. A private copy of curr is kept, and the previous copy is recycled first.
     */
    final void setEvent(MotionEvent curr) {

        if (previousEvent != null) {
            previousEvent.recycle();
        }
        previousEvent = MotionEvent.obtain(curr);
        // Clears the cached values so the getters recompute them from the new spans.
        currentSpan=-1;previousSpan=-1;scaleFactor=-1;

        final MotionEvent prev = startEvent;

        final float pX0 = prev.getX(0);
        final float pY0 = prev.getY(0);
        final float pX1 = prev.getX(1);
        final float pY1 = prev.getY(1);
        final float cX0 = curr.getX(0);
        final float cY0 = curr.getY(0);
        final float cX1 = curr.getX(1);
        final float cY1 = curr.getY(1);

        final float pSpanX = pX1 - pX0;
        final float pSpanY = pY1 - pY0;
        final float cSpanX = cX1 - cX0;
        final float cSpanY = cY1 - cY0;

        startSpanX = pSpanX;
        startSpanY = pSpanY;
        this.spanX = cSpanX;
        this.spanY = cSpanY;

        // Focus is the midpoint of the two pointers. Example: x0 100 and x1 300 give 100 + 200 *
        // 0.5 = 200.
        focusX = cSpanX * 0.5f + cX0;
        focusY = cSpanY * 0.5f + cY0;
        // Milliseconds elapsed since the start event.
        timeDelta = curr.getEventTime() - prev.getEventTime();

        // Pressure is the sum over both pointers, so it can exceed 1.
        currentPressure = curr.getPressure(0) + curr.getPressure(1);
        startPressure = prev.getPressure(0) + prev.getPressure(1);
    }

}
