/*
 * Turns gestures from an Android GestureDetector into zoom, fling, pan and click actions on an
 * ImageViewTouch. Double tap animates to the next zoom step. Fling and scroll move the image only
 * for single-pointer events while no two-finger scale is in progress. Long press is passed on only
 * when the view is not scaling.
 */
package com.mivorio.dev169314.app165653;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ImageGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ImageViewTouch view;

	ImageGestureListener(ImageViewTouch imageView) {
		view = imageView;
	}
	
	@Override
	public final boolean onDoubleTap(MotionEvent event) {
		final float scale = view.getScale();
		float target = view.nextDoubleTapScale(scale, view.getMaxZoom());
        // Clamps to between 0.9 and the maximum zoom; a next step of 0.5 becomes 0.9.
        target = Math.min(view.getMaxZoom(), Math.max(target, 0.9f));
        // Stored so later pinch updates compound from the double-tap result.
        view.scaleFactor = target;
        view.animateZoomTo(target, event.getX(), event.getY(), 200F);
		view.invalidate();
		return super.onDoubleTap(event);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled;
		if (e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1 && !view.scaleDetector.isInProgress()) {
			// Velocity is cut to a third before flinging, e.g. 900 becomes 300.
			view.fling(velocityX / 3F, velocityY / 3F);
			view.invalidate();
			handled = super.onFling(e1, e2, velocityX, velocityY);
		} else {
			handled = false;
		}
		return handled;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		if (!view.scaling) {
			view.performLongClick();
			ImageViewTouch.notifyLongPress();
		}
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		boolean handled;
		// Null events are rejected, and at scale 1.0 an unzoomed image cannot be panned.
		if (e1 == null || e2 == null || e1.getPointerCount() > 1 || e2.getPointerCount() > 1 || view.scaleDetector.isInProgress() || view.getScale() == 1.0F) {
			handled = false;
		} else {
			// GestureDetector reports distance as previous minus current position, so the negated
			// values move the image with the finger.
			view.scrollBy(-distanceX, -distanceY);
			view.invalidate();
			handled = super.onScroll(e1, e2, distanceX, distanceY);
		}
		return handled;
	}
	
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		if (view.performClick()) {
			return true;
		}
		return super.onSingleTapConfirmed(e);
	}
}
