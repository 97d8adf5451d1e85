// Stand-in for AndEngine's BaseModifier: timing and listeners shared by the modifiers.
package org.anddev.andengine.util.modifier;

import java.util.ArrayList;

/**
 * Keeps the listeners and the started and finished flags that modifiers share; unlike AndEngine's
 * BaseModifier, it offers no way to remove a listener or to set auto-unregister when finished.
 */
public abstract class BaseModifier<T> implements IModifier<T> {
	protected final ArrayList<IModifierListener<T>> mModifierListeners = new ArrayList<IModifierListener<T>>();
	protected boolean mStarted;
	protected boolean mFinished;

	public BaseModifier() {
	}

	public BaseModifier(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			this.mModifierListeners.add(pModifierListener);
		}
	}

	/** Copies the listeners of pBaseModifier (used by deepCopy). */
	protected BaseModifier(final BaseModifier<T> pBaseModifier) {
		this.mModifierListeners.addAll(pBaseModifier.mModifierListeners);
	}

	@Override
	public boolean isFinished() {
		return this.mFinished;
	}

	@Override
	public void reset() {
		this.mStarted = false;
		this.mFinished = false;
	}

	@Override
	public void addModifierListener(final IModifierListener<T> pModifierListener) {
		if (pModifierListener != null) {
			this.mModifierListeners.add(pModifierListener);
		}
	}

	protected void onModifierStarted(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierStarted(this, pItem);
		}
	}

	protected void onModifierFinished(final T pItem) {
		for (final IModifierListener<T> listener : new ArrayList<IModifierListener<T>>(this.mModifierListeners)) {
			listener.onModifierFinished(this, pItem);
		}
	}
}
