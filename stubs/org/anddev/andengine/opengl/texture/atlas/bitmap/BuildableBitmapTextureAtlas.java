// Stand-in for AndEngine's BuildableBitmapTextureAtlas (no GL): build() has nothing to pack without a renderer.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;

public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
	public BuildableBitmapTextureAtlas(final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
		super(pWidth, pHeight, pTextureOptions);
	}

	public BuildableBitmapTextureAtlas build(final ITextureBuilder<BitmapTextureAtlas> pTextureBuilder) throws ITextureBuilder.TextureAtlasSourcePackingException {
		pTextureBuilder.pack(this);
		return this;
	}
}
