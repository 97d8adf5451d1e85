// Stand-in for AndEngine's TextureOptions (no GL): the filtering and wrapping a texture asks for.
package org.anddev.andengine.opengl.texture;

public class TextureOptions {
	public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, false, true);
	public static final TextureOptions REPEATING_BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true, true, true);

	public final boolean mBilinear;
	public final boolean mRepeating;
	public final boolean mPreMultipyAlpha;

	public TextureOptions(final boolean pBilinear, final boolean pRepeating, final boolean pPreMultiplyAlpha) {
		this.mBilinear = pBilinear;
		this.mRepeating = pRepeating;
		this.mPreMultipyAlpha = pPreMultiplyAlpha;
	}
}
