/*
 * Runnable that pans an ImageViewTouchBase over 500 ms along an ease-out cubic curve. It reposts
 * itself on the view's handler each frame. At the end it scrolls by the view's centering offset
 * when that offset is not zero.
 */
package com.mivorio.dev169314.app165653;

import android.graphics.RectF;

final class ScrollAnimation implements Runnable {
	final ImageViewTouchBase view;
	final float durationConstant;
	final long start;
	final float distanceX;
	final float distanceY;
	float oldX;
	float oldY;

	ScrollAnimation(ImageViewTouchBase imageView, long startTime, float distanceX, float distanceY) {
		view = imageView;
		durationConstant = 500.0F;
		start = startTime;
		this.distanceX = distanceX;
		this.distanceY = distanceY;
		oldX = 0.0F;
		oldY = 0.0F;
	}

	@Override
	public final void run() {
		long currentTime = System.currentTimeMillis();
		// Elapsed time is capped at 500, so the last frame uses t = 500 and the reposting stops.
		float t = Math.min(durationConstant, currentTime - start);
		float deltaX = Easing.easeOutCubic(t, distanceX, durationConstant);
		float deltaY = Easing.easeOutCubic(t, distanceY, durationConstant);
		// Easing gives total displacement so far, and only the change since the last frame is
		// panned, e.g. 40 then 70 pans 40 then 30.
		view.panBy(deltaX - oldX, deltaY - oldY);
		oldX = deltaX;
		oldY = deltaY;
		if (t < durationConstant) {
			view.handler.post(this);
		} else {
			RectF center = view.getCenter();
			if (center.left != 0.0F || center.top != 0.0F) {

				view.scrollBy(center.left, center.top);
			}

		}
	}
}
