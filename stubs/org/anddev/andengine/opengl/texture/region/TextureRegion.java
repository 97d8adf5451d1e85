// Stand-in for AndEngine's TextureRegion (no GL): a resizable rectangle of a texture.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegion extends BaseTextureRegion {
	public TextureRegion(final ITexture pTexture, final int pX, final int pY, final int pWidth, final int pHeight) {
		super(pTexture, pX, pY, pWidth, pHeight);
	}

	/**
	 * Both setters here only store the size; AndEngine's also refresh the region's texture buffer.
	 */
	public void setWidth(final int pWidth) {
		this.mWidth = pWidth;
	}

	public void setHeight(final int pHeight) {
		this.mHeight = pHeight;
	}

	public TextureRegion deepCopy() {
		final TextureRegion copy = new TextureRegion(this.mTexture, this.mX, this.mY, this.mWidth, this.mHeight);
		copy.setAssetPath(this.mAssetPath);
		return copy;
	}
}
