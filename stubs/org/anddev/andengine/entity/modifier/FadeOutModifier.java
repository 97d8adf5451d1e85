// Stand-in for AndEngine's FadeOutModifier: alpha from 1 to 0.
package org.anddev.andengine.entity.modifier;

public class FadeOutModifier extends AlphaModifier {
	public FadeOutModifier(final float pDuration) {
		super(pDuration, 1.0f, 0.0f);
	}

	public FadeOutModifier(final float pDuration, final IEntityModifierListener pListener) {
		super(pDuration, 1.0f, 0.0f, pListener);
	}

	protected FadeOutModifier(final FadeOutModifier pModifier) {
		super(pModifier);
	}

	@Override
	public FadeOutModifier deepCopy() {
		return new FadeOutModifier(this);
	}
}
