/*
 * Callback contract for AnimatedButton; returning false leaves the touch unclaimed, which is also
 * what AnimatedButton returns when no responder is set.
 */
package com.lorrolix;

/**
 * Told when an AnimatedButton is pressed and released. Each answer says whether the touch was
 * used.
 */
public interface IButtonResponder {

	public boolean onTouchDown(AnimatedButton buttonPressed);

	public boolean onTouchUp(AnimatedButton buttonPressed);
}
