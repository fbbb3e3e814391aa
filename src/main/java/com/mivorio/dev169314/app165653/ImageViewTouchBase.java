/*
 * Keeps three matrices: baseMatrix fits the drawable into the view, suppMatrix holds the user's
 * zoom and pan, and displayMatrix combines the two and is set as the image matrix. fit recomputes
 * the base on every layout and for every new drawable. Every change to suppMatrix ends in
 * setImageMatrix. Every change except panBy also ends in center, which pans the image back to
 * centred or edge-aligned. ZoomAnimation and ScrollAnimation are posted to the shared handler.
 */
package com.mivorio.dev169314.app165653;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows its drawable fitted into the view (scale 1), zoomed and panned on top of that fit. An
 * image smaller than the view is kept centred; a larger one keeps its edges at the view's edges.
 */
public class ImageViewTouchBase extends ImageView {
    /**
     * Bound to the thread that builds the view, normally the UI thread; the animations are posted
     * to it.
     */
    final Handler handler = new Handler();
    /** Fits the drawable into the view. */
    private final Matrix baseMatrix = new Matrix();
    /** The zoom and pan on top of the fit. */
    private final Matrix suppMatrix = new Matrix();
    /**
     * Reused by every call to getImageViewMatrix, so the returned matrix changes with the next
     * call.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] values = new float[9];

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The MATRIX scale type is required for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null while ImageView's constructor sets android:src; onLayout fits it then.
        if (suppMatrix != null) {
            // A new drawable drops the previous zoom and pan.
            suppMatrix.reset();
            fit();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits on every layout because the view's size may have changed; suppMatrix is kept.
        fit();
    }

    private void fit() {
        baseMatrix.reset();
        Drawable drawable = getDrawable();
        // With no drawable, or one without an intrinsic size, the base stays at identity.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float width = drawable.getIntrinsicWidth();
            float height = drawable.getIntrinsicHeight();
            // A 2000x1000 image in a 1000x1000 view gets scale min(0.5, 1) = 0.5, giving 1000x500,
            // and is moved down 250 to centre it.
            float scale = Math.min(getWidth() / width, getHeight() / height);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        }
        setImageMatrix(getImageViewMatrix());
        center();
    }

    private Matrix getImageViewMatrix() {
        // The base is applied first and the zoom on top of it, so suppMatrix works in view
        // coordinates.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** The zoom over the fit: 1 when the image just fits. */
    float getScale() {
        // Reads only the x scale; the class applies uniform scaling only, so x and y agree.
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Four times the larger of the image's width and height over the view's, at least 1. */
    float getMaxZoom() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return 1f;
        }
        // A 4000x1000 image in a 1000x800 view gives max(4, 1.25) = 4 and a maximum zoom of 16; a
        // 500x400 image gives 0.5*4 = 2.
        float ratio = Math.max(drawable.getIntrinsicWidth() / (float) getWidth(),
                drawable.getIntrinsicHeight() / (float) getHeight());
        // At least 1, so a target of 1 is never capped below the fit.
        return Math.max(1f, ratio * 4f);
    }

    /** Zooms to scale, at most the maximum zoom, about the point (centerX, centerY). */
    void zoomTo(float scale, float centerX, float centerY) {
        // postScale multiplies the current scale, so delta is relative: going from 2 to 3 needs
        // 1.5.
        float delta = Math.min(scale, getMaxZoom()) / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        center();
    }

    void animateZoomTo(float scale, float centerX, float centerY, float durationMs) {
        float oldScale = getScale();
        // The animation gets the change per millisecond: from 2 to 1 over 50 ms is -0.02 per ms.
        handler.post(new ZoomAnimation(this, durationMs, System.currentTimeMillis(), oldScale,
                (scale - oldScale) / durationMs, centerX, centerY));
    }

    /** Moves the image, even past the view's edges. */
    void panBy(float dx, float dy) {
        suppMatrix.postTranslate(dx, dy);
        setImageMatrix(getImageViewMatrix());
    }

    /** Moves the image, then back within the view's edges. */
    void scrollBy(float x, float y) {
        panBy(x, y);
        center();
    }

    /**
     * The move (left, top) that centres the image on an axis where it is smaller than the view, and
     * elsewhere brings a gap at an edge back to that edge.
     */
    RectF getCenter() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return new RectF();
        }
        // Maps the drawable's bounds through the full matrix to get its on-screen rectangle.
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageViewMatrix().mapRect(rect);
        // Only left and top carry the move; right and bottom stay 0.
        return new RectF(offset(rect.left, rect.right, getWidth()), offset(rect.top, rect.bottom, getHeight()), 0, 0);
    }

    private static float offset(float start, float end, int size) {
        // An image 600 wide in a 1000-wide view, starting at 50, moves by (1000-600)/2-50 = 150,
        // so it starts at 200.
        if (end - start < size) {
            return (size - (end - start)) / 2 - start;
        }
        // A larger image with a gap at its start moves back by start; one with a gap at its end
        // moves forward by size-end; otherwise it does not move.
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    private void center() {
        RectF center = getCenter();
        // The matrix is left alone when no correction is needed.
        if (center.left != 0 || center.top != 0) {
            panBy(center.left, center.top);
        }
    }
}
