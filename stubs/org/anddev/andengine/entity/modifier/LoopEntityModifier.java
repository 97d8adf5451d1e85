// Stand-in for AndEngine's LoopEntityModifier: repeats a modifier forever.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier mModifier;

	public LoopEntityModifier(final IEntityModifier pModifier) {
		this.mModifier = pModifier;
	}

	protected LoopEntityModifier(final LoopEntityModifier pModifier) {
		super(pModifier);
		this.mModifier = pModifier.mModifier.deepCopy();
	}

	@Override
	public LoopEntityModifier deepCopy() {
		return new LoopEntityModifier(this);
	}

	/** Loops forever. */
	@Override
	public float getDuration() {
		return Float.POSITIVE_INFINITY;
	}

	@Override
	public void reset() {
		super.reset();
		this.mModifier.reset();
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pItem);
		}
		float used = 0;
		while (true) {
			used += this.mModifier.onUpdate(pSecondsElapsed - used, pItem);
			if (!this.mModifier.isFinished()) {
				return used;
			}
			this.mModifier.reset();
			if (this.mModifier.getDuration() <= 0 || used >= pSecondsElapsed) {
				return used;
			}
		}
	}
}
