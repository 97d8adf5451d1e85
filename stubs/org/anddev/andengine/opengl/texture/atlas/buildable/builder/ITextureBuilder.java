// Stand-in for AndEngine's ITextureBuilder: arranges the regions of an atlas.
package org.anddev.andengine.opengl.texture.atlas.buildable.builder;

public interface ITextureBuilder<A> {
	public void pack(final A pTextureAtlas) throws TextureAtlasSourcePackingException;

	public static class TextureAtlasSourcePackingException extends Exception {
		private static final long serialVersionUID = 1L;

		public TextureAtlasSourcePackingException(final String pMessage) {
			super(pMessage);
		}
	}
}
