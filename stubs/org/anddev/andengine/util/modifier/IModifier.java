// Stand-in for AndEngine's IModifier: a change applied to an item over elapsed seconds.
package org.anddev.andengine.util.modifier;

public interface IModifier<T> {
	/** Rewinds to the start; the next update starts it again. */
	public void reset();

	public boolean isFinished();

	public float getDuration();

	/** Advances by up to pSecondsElapsed and returns the seconds actually used. */
	public float onUpdate(final float pSecondsElapsed, final T pItem);

	public void addModifierListener(final IModifierListener<T> pModifierListener);

	/** A fresh copy (not started) that keeps the listeners. */
	public IModifier<T> deepCopy();

	public static interface IModifierListener<T> {
		public void onModifierStarted(final IModifier<T> pModifier, final T pItem);

		public void onModifierFinished(final IModifier<T> pModifier, final T pItem);
	}
}
