// Stand-in for AndEngine's BaseTextureRegion (no GL): a rectangle of a texture, and the asset it was read from.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.buffer.BufferObject;
import org.anddev.andengine.opengl.texture.ITexture;

public abstract class BaseTextureRegion {
	protected final ITexture mTexture;
	protected int mX;
	protected int mY;
	protected int mWidth;
	protected int mHeight;
	protected String mAssetPath;
	protected final BufferObject mTextureBuffer = new BufferObject();

	public BaseTextureRegion(final ITexture pTexture, final int pX, final int pY, final int pWidth, final int pHeight) {
		this.mTexture = pTexture;
		this.mX = pX;
		this.mY = pY;
		this.mWidth = pWidth;
		this.mHeight = pHeight;
	}

	public int getWidth() {
		return this.mWidth;
	}

	public int getHeight() {
		return this.mHeight;
	}

	public BufferObject getTextureBuffer() {
		return this.mTextureBuffer;
	}

	/** The asset path the region's image was read from, or null. */
	public String getAssetPath() {
		return this.mAssetPath;
	}

	public void setAssetPath(final String pAssetPath) {
		this.mAssetPath = pAssetPath;
	}
}
