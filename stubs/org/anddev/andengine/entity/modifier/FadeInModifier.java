// Stand-in for AndEngine's FadeInModifier: alpha from 0 to 1.
package org.anddev.andengine.entity.modifier;

public class FadeInModifier extends AlphaModifier {
	public FadeInModifier(final float pDuration) {
		super(pDuration, 0.0f, 1.0f);
	}

	protected FadeInModifier(final FadeInModifier pModifier) {
		super(pModifier);
	}

	@Override
	public FadeInModifier deepCopy() {
		return new FadeInModifier(this);
	}
}
