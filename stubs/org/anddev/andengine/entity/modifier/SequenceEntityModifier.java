// Stand-in for AndEngine's SequenceEntityModifier: runs modifiers one after another.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.util.modifier.BaseModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
	private final IEntityModifier[] mModifiers;
	private int mCurrentIndex;

	public SequenceEntityModifier(final IEntityModifier... pModifiers) {
		// An empty list is allowed here and finishes on the first update; AndEngine's
		// SequenceModifier throws IllegalArgumentException when given no modifiers.
		this.mModifiers = pModifiers;
	}

	protected SequenceEntityModifier(final SequenceEntityModifier pModifier) {
		super(pModifier);
		this.mModifiers = new IEntityModifier[pModifier.mModifiers.length];
		for (int i = 0; i < this.mModifiers.length; i++) {
			this.mModifiers[i] = pModifier.mModifiers[i].deepCopy();
		}
	}

	@Override
	public SequenceEntityModifier deepCopy() {
		return new SequenceEntityModifier(this);
	}

	@Override
	public float getDuration() {
		float duration = 0;
		for (final IEntityModifier modifier : this.mModifiers) {
			duration += modifier.getDuration();
		}
		return duration;
	}

	@Override
	public void reset() {
		super.reset();
		this.mCurrentIndex = 0;
		for (final IEntityModifier modifier : this.mModifiers) {
			modifier.reset();
		}
	}

	/** Time left over when one modifier finishes goes on to the next. */
	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if (this.mFinished) {
			return 0;
		}
		if (!this.mStarted) {
			this.mStarted = true;
			this.onModifierStarted(pItem);
		}
		float used = 0;
		while (this.mCurrentIndex < this.mModifiers.length) {
			final IEntityModifier current = this.mModifiers[this.mCurrentIndex];
			used += current.onUpdate(pSecondsElapsed - used, pItem);
			if (!current.isFinished()) {
				return used;
			}
			this.mCurrentIndex++;
		}
		this.mFinished = true;
		this.onModifierFinished(pItem);
		return used;
	}
}
