/*
 * Runnable that zooms an ImageViewTouchBase linearly from oldScale about a fixed centre. It
 * reposts itself on the view's handler until durationConstant milliseconds have passed since
 * start.
 */
package com.mivorio.dev169314.app165653;

final class ZoomAnimation implements Runnable {
	final ImageViewTouchBase view;
	final float durationConstant;
	final long start;
	final float oldScale;
	final float deltaScale;
	final float centerX;
	final float centerY;
	
	ZoomAnimation(ImageViewTouchBase imageView, float duration, long startTime, float fromScale, float scaleStep, float x, float y){
		this.view = imageView;
		this.durationConstant = duration;
		this.start = startTime;
		this.oldScale = fromScale;
		this.deltaScale = scaleStep;
		this.centerX = x;
		this.centerY = y;
	}
	
	@Override
	public final void run() {
		long currentTime = System.currentTimeMillis();

		float t = Math.min(durationConstant, currentTime - start);
		// deltaScale is a per-millisecond step, so starting at 1.0 with a step of 0.005 over 200
		// ms ends at 2.0.
		float newScale = oldScale + deltaScale*t;
        view.zoomTo(newScale, centerX, centerY);
		if (t < durationConstant) {
			view.handler.post(this);
		}
	}
}
