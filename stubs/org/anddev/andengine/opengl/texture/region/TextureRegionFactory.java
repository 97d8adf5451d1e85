// Stand-in for AndEngine's TextureRegionFactory (no GL): regions from a texture that is already there.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegionFactory {
	public static PolygonTextureRegion extractPolygonFromTexture(final ITexture pTexture, final int pTexturePositionX, final int pTexturePositionY, final int pWidth, final int pHeight, final float[] pVertices) {
		return new PolygonTextureRegion(pTexture, pTexturePositionX, pTexturePositionY, pWidth, pHeight, pVertices);
	}
}
