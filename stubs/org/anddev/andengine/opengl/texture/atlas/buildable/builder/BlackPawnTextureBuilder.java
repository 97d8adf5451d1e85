// Stand-in for AndEngine's BlackPawnTextureBuilder: keeps the spacing; without a renderer there is nothing to pack.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public class BlackPawnTextureBuilder<A> implements ITextureBuilder<A> {
	private final int mTextureAtlasSourceSpacing;

	public BlackPawnTextureBuilder(final int pTextureAtlasSourceSpacing) {
		this.mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
	}

	/**
	 * Empty, unlike AndEngine, which places every source on the atlas and throws when they don't
	 * fit.
	 */
	@Override
	public void pack(final A pTextureAtlas) {
	}
}
