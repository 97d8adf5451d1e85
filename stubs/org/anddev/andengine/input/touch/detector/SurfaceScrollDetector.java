// Stand-in for AndEngine's SurfaceScrollDetector: a ScrollDetector measuring on the surface (the MotionEvent's pixels).
package org.anddev.andengine.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public class SurfaceScrollDetector extends ScrollDetector {
	public SurfaceScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		super(pScrollDetectorListener);
	}

	@Override
	protected float getX(final TouchEvent pTouchEvent) {
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		return motionEvent.getX(pointerIndex(pTouchEvent));
	}

	@Override
	protected float getY(final TouchEvent pTouchEvent) {
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		return motionEvent.getY(pointerIndex(pTouchEvent));
	}

	private static int pointerIndex(final TouchEvent pTouchEvent) {
		return Math.max(0, pTouchEvent.getMotionEvent().findPointerIndex(pTouchEvent.getPointerID()));
	}
}
