package com.mivorio.dev169314.app165653;

final class ImageScaleListener implements ZoomListener {
	final ImageViewTouch view;


	private ImageScaleListener(ImageViewTouch imageView) {
		view = imageView;
	}

	// The byte argument is unused; it only tells this constructor apart from the private one.
	ImageScaleListener(ImageViewTouch imageView, byte unused) {
		this(imageView);
	}

	/**
	 * Multiplies the stored scaleFactor by scale and clamps the result to between 0.9 and
	 * the maximum zoom. The result is stored so successive updates compound. Example: 2 times 1.1
	 * gives 2.2.
	 */
	@Override
	public final boolean onZoom(float scale, float focusX, float focusY) {
            view.scaling = true;
            float target = (view.scaleFactor * scale);
            target = Math.min(view.getMaxZoom(), Math.max(target, 0.9f));
            view.zoomTo(target, focusX, focusY);
            view.scaleFactor = Math.min(view.getMaxZoom(), Math.max(target, 0.9f));
            view.gestureMode = 1;
            view.invalidate();
		return true;
	}
}
