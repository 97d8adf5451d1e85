// Stand-in helper for AndEngine's value span modifiers: moves values linearly from start to end.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

/**
 * Progress always maps linearly from start to end, since no ease function can be passed in,
 * whereas AndEngine's value span modifiers accept an IEaseFunction to shape it.
 */
public abstract class ValueSpanEntityModifier extends DurationEntityModifier {
	private final float[] mFrom;
	private final float[] mTo;
	private final float[] mValues;

	public ValueSpanEntityModifier(final float pDuration, final float[] pFrom, final float[] pTo, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
		this.mFrom = pFrom;
		this.mTo = pTo;
		this.mValues = new float[pFrom.length];
	}

	protected ValueSpanEntityModifier(final ValueSpanEntityModifier pModifier) {
		super(pModifier);
		this.mFrom = pModifier.mFrom.clone();
		this.mTo = pModifier.mTo.clone();
		this.mValues = new float[this.mFrom.length];
	}

	@Override
	protected void onApply(final IEntity pItem, final float pPercentage) {
		for (int i = 0; i < this.mValues.length; i++) {
			this.mValues[i] = this.mFrom[i] + (this.mTo[i] - this.mFrom[i]) * pPercentage;
		}
		this.onSetValues(pItem, this.mValues);
	}

	protected abstract void onSetValues(final IEntity pItem, final float[] pValues);
}
