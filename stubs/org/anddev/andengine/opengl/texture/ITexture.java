// Stand-in for AndEngine's ITexture (no GL): a size and whether the TextureManager has it loaded.
package org.anddev.andengine.opengl.texture;

public interface ITexture {
	public int getWidth();

	public int getHeight();

	public boolean isLoadedToHardware();

	public void setLoadedToHardware(final boolean pLoadedToHardware);
}
