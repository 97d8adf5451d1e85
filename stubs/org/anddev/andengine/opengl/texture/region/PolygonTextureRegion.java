// Stand-in for the polygon texture region (no GL): a rectangle of a texture and the polygon's vertices over it.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class PolygonTextureRegion extends BaseTextureRegion {
	protected final float[] mVertices;

	public PolygonTextureRegion(final ITexture pTexture, final int pX, final int pY, final int pWidth, final int pHeight, final float[] pVertices) {
		super(pTexture, pX, pY, pWidth, pHeight);
		this.mVertices = pVertices;
	}
}
