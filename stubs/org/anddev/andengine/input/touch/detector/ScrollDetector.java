// Stand-in for AndEngine's ScrollDetector: reports how far one pointer moved between its successive events.
package org.anddev.andengine.input.touch.detector;

import org.anddev.andengine.input.touch.TouchEvent;

public class ScrollDetector extends BaseDetector {
	private final IScrollDetectorListener mScrollDetectorListener;
	private int mPointerID = -1;
	private float mLastX;
	private float mLastY;

	public ScrollDetector(final IScrollDetectorListener pScrollDetectorListener) {
		this.mScrollDetectorListener = pScrollDetectorListener;
	}

	/** Down remembers the pointer's position; its moves and up report the distance since the last event. */
	@Override
	protected boolean onManagedTouchEvent(final TouchEvent pTouchEvent) {
		final float x = this.getX(pTouchEvent);
		final float y = this.getY(pTouchEvent);
		if (pTouchEvent.isActionDown()) {
			this.mPointerID = pTouchEvent.getPointerID();
			this.mLastX = x;
			this.mLastY = y;
			return true;
		}
		if (pTouchEvent.getPointerID() != this.mPointerID || !(pTouchEvent.isActionMove() || pTouchEvent.isActionUp() || pTouchEvent.isActionCancel())) {
			return false;
		}
		// Every move is reported, however small, unlike AndEngine, which waits until the pointer
		// has passed a minimum trigger distance before the first onScroll.
		final float distanceX = x - this.mLastX;
		final float distanceY = y - this.mLastY;
		this.mLastX = x;
		this.mLastY = y;
		if (!pTouchEvent.isActionMove()) {
			this.mPointerID = -1;
		}
		this.mScrollDetectorListener.onScroll(this, pTouchEvent, distanceX, distanceY);
		return true;
	}

	protected float getX(final TouchEvent pTouchEvent) {
		return pTouchEvent.getX();
	}

	protected float getY(final TouchEvent pTouchEvent) {
		return pTouchEvent.getY();
	}

	public static interface IScrollDetectorListener {
		public void onScroll(final ScrollDetector pScollDetector, final TouchEvent pTouchEvent, final float pDistanceX, final float pDistanceY);
	}
}
