// Stand-in for AndEngine's MultiTouchController: every pointer's events; another pointer going down or up becomes a down or up with its id.
package org.anddev.andengine.extension.input.touch.controller;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.controller.ITouchController;

public class MultiTouchController implements ITouchController {
	public MultiTouchController() throws MultiTouchException {
		if (!MultiTouch.isSupportedByAndroidVersion()) {
			throw new MultiTouchException();
		}
	}

	@Override
	public List<TouchEvent> onHandleMotionEvent(final MotionEvent pMotionEvent) {
		final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
		final MotionEvent motionEvent = MotionEvent.obtain(pMotionEvent);
		switch (pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				touchEvents.add(this.obtain(motionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN));
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				touchEvents.add(this.obtain(motionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_UP));
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
					touchEvents.add(this.obtain(motionEvent, i, TouchEvent.ACTION_MOVE));
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				for (int i = 0; i < pMotionEvent.getPointerCount(); i++) {
					touchEvents.add(this.obtain(motionEvent, i, TouchEvent.ACTION_CANCEL));
				}
				break;
			default:
				break;
		}
		return touchEvents;
	}

	private TouchEvent obtain(final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction) {
		return TouchEvent.obtain(pMotionEvent.getX(pPointerIndex), pMotionEvent.getY(pPointerIndex), pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent);
	}
}
