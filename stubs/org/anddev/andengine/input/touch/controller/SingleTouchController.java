// Stand-in for AndEngine's SingleTouchController: only the first pointer's down, move, up and cancel.
package org.anddev.andengine.input.touch.controller;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

public class SingleTouchController implements ITouchController {
	@Override
	public List<TouchEvent> onHandleMotionEvent(final MotionEvent pMotionEvent) {
		final List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
		final int action = pMotionEvent.getActionMasked();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchEvents.add(TouchEvent.obtain(pMotionEvent.getX(0), pMotionEvent.getY(0), action, pMotionEvent.getPointerId(0), MotionEvent.obtain(pMotionEvent)));
				break;
			default:
				break;
		}
		return touchEvents;
	}
}
