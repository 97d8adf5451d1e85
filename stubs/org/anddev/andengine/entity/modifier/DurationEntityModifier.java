// Stand-in for AndEngine's DurationEntityModifier: runs for a fixed number of seconds.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public abstract class DurationEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	protected final float mDuration;
	protected float mSecondsElapsed;

	public DurationEntityModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pListener);
		this.mDuration = pDuration;
	}

	protected DurationEntityModifier(final DurationEntityModifier pModifier) {
		super(pModifier);
		this.mDuration = pModifier.mDuration;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public void reset() {
		super.reset();
		this.mSecondsElapsed = 0;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pItem);
		}
		final float used = Math.max(0, Math.min(pSecondsElapsed, this.mDuration - this.mSecondsElapsed));
		this.mSecondsElapsed += used;
		final boolean done = this.mSecondsElapsed >= this.mDuration;
		this.onApply(pItem, done ? 1 : this.mSecondsElapsed / this.mDuration);
		if (done) {
			this.mFinished = true;
			this.onModifierFinished(pItem);
		}
		return used;
	}

	/** Sets the item to its state at pPercentage (0..1) of the duration. */
	protected abstract void onApply(final IEntity pItem, final float pPercentage);
}
