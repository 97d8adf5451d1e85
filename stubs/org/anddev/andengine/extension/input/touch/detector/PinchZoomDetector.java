// Stand-in for AndEngine's PinchZoomDetector: a zoom factor from the spread of two pointers on the surface.
package org.anddev.andengine.extension.input.touch.detector;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.BaseDetector;

public class PinchZoomDetector extends BaseDetector {
	private final IPinchZoomDetectorListener mPinchZoomDetectorListener;
	private boolean mZooming;
	private int mFirstPointerID;
	private int mSecondPointerID;
	private float mInitialSpread;
	private float mZoomFactor = 1;

	public PinchZoomDetector(final IPinchZoomDetectorListener pPinchZoomDetectorListener) throws MultiTouchException {
		if (!MultiTouch.isSupportedByAndroidVersion()) {
			throw new MultiTouchException();
		}
		this.mPinchZoomDetectorListener = pPinchZoomDetectorListener;
	}

	public boolean isZooming() {
		return this.mZooming;
	}

	/**
	 * Starts when a second pointer goes down; each move gives the spread now over the spread at the
	 * start; finishes when one of the two pointers goes up.
	 */
	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pTouchEvent) {
		final MotionEvent motionEvent = pTouchEvent.getMotionEvent();
		if (pTouchEvent.isActionDown()) {
			if (!this.mZooming && motionEvent.getPointerCount() >= 2) {
				this.mFirstPointerID = motionEvent.getPointerId(0);
				this.mSecondPointerID = pTouchEvent.getPointerID();
				if (this.mSecondPointerID == this.mFirstPointerID) {
					this.mSecondPointerID = motionEvent.getPointerId(1);
				}
				this.mInitialSpread = this.spread(motionEvent);
				this.mZoomFactor = 1;
				if (this.mInitialSpread > 0) {
					this.mZooming = true;
					this.mPinchZoomDetectorListener.onPinchZoomStarted(this, pTouchEvent);
				}
			}
			return true;
		}
		if (!this.mZooming) {
			return false;
		}
		final int pointerID = pTouchEvent.getPointerID();
		final boolean ownPointer = pointerID == this.mFirstPointerID || pointerID == this.mSecondPointerID;
		if (pTouchEvent.isActionMove()) {
			final float spread = this.spread(motionEvent);
			if (spread >= 0) {
				this.mZoomFactor = spread / this.mInitialSpread;
				this.mPinchZoomDetectorListener.onPinchZoom(this, pTouchEvent, this.mZoomFactor);
			}
		} else if (ownPointer && (pTouchEvent.isActionUp() || pTouchEvent.isActionCancel())) {
			final float spread = this.spread(motionEvent);
			if (spread >= 0) {
				this.mZoomFactor = spread / this.mInitialSpread;
			}
			this.mZooming = false;
			this.mPinchZoomDetectorListener.onPinchZoomFinished(this, pTouchEvent, this.mZoomFactor);
		}
		return true;
	}

	/** The distance between the two pointers, or -1 if one is missing from the event. */
	private float spread(final MotionEvent pMotionEvent) {
		final int first = pMotionEvent.findPointerIndex(this.mFirstPointerID);
		final int second = pMotionEvent.findPointerIndex(this.mSecondPointerID);
		if (first < 0 || second < 0) {
			return -1;
		}
		final float dX = pMotionEvent.getX(first) - pMotionEvent.getX(second);
		final float dY = pMotionEvent.getY(first) - pMotionEvent.getY(second);
		return (float) Math.sqrt(dX * dX + dY * dY);
	}

	public static interface IPinchZoomDetectorListener {
		public void onPinchZoomStarted(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pSceneTouchEvent);

		public void onPinchZoom(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);

		public void onPinchZoomFinished(final PinchZoomDetector pPinchZoomDetector, final TouchEvent pTouchEvent, final float pZoomFactor);
	}
}
