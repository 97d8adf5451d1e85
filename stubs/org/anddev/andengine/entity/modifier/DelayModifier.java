// Stand-in for AndEngine's DelayModifier: waits, changing nothing.
package org.anddev.andengine.entity.modifier;

import org.anddev.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
	public DelayModifier(final float pDuration) {
		super(pDuration, null);
	}

	public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, pListener);
	}

	protected DelayModifier(final DelayModifier pModifier) {
		super(pModifier);
	}

	@Override
	public DelayModifier deepCopy() {
		return new DelayModifier(this);
	}

	@Override
	protected void onApply(final IEntity pItem, final float pPercentage) {
	}
}
