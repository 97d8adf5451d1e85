// Stand-in for the polygon shape (no drawing): vertices around its position, textured by a PolygonTextureRegion.
package org.anddev.andengine.entity.primitive;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.PolygonTextureRegion;

public class Polygon extends Shape {
	protected final float[] mVertices;
	protected final PolygonTextureRegion mTextureRegion;

	/** The vertices (x, y pairs) are relative to the position, which is also the centre. */
	public Polygon(final float pX, final float pY, final float[] pVertices, final PolygonTextureRegion pTextureRegion) {
		super(pX, pY, 0, 0);
		this.mVertices = pVertices;
		this.mTextureRegion = pTextureRegion;
	}
}
