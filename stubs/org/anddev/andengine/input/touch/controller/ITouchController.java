// Stand-in for AndEngine's ITouchController: turns a MotionEvent into TouchEvents (in surface pixels).
package org.anddev.andengine.input.touch.controller;

import java.util.List;

import android.view.MotionEvent;

import org.anddev.andengine.input.touch.TouchEvent;

/**
 * Returns the events, unlike AndEngine, whose controller hands each one to a callback and returns
 * a boolean.
 */
public interface ITouchController {
	/** Each TouchEvent keeps its own copy of the MotionEvent, since pMotionEvent may be recycled. */
	public List<TouchEvent> onHandleMotionEvent(final MotionEvent pMotionEvent);
}
