// Stand-in for AndEngine's TextureManager (no GL): keeps which textures are loaded.
package org.anddev.andengine.opengl.texture;

import java.util.LinkedHashSet;

public class TextureManager {
	private final LinkedHashSet<ITexture> mTexturesLoaded = new LinkedHashSet<ITexture>();

	public boolean loadTexture(final ITexture pTexture) {
		// Marked loaded at once, unlike AndEngine, which queues the texture and loads it on the GL
		// thread's next update.
		pTexture.setLoadedToHardware(true);
		return this.mTexturesLoaded.add(pTexture);
	}

	/** Nulls are skipped. */
	public void loadTextures(final ITexture... pTextures) {
		for (final ITexture texture : pTextures) {
			if (texture != null) {
				this.loadTexture(texture);
			}
		}
	}

	public boolean unloadTexture(final ITexture pTexture) {
		pTexture.setLoadedToHardware(false);
		return this.mTexturesLoaded.remove(pTexture);
	}

	/** Nulls are skipped. */
	public void unloadTextures(final ITexture... pTextures) {
		for (final ITexture texture : pTextures) {
			if (texture != null) {
				this.unloadTexture(texture);
			}
		}
	}

	/** Without a GL context there is nothing to reload: the loaded textures stay loaded. */
	public void reloadTextures() {
		for (final ITexture texture : this.mTexturesLoaded) {
			texture.setLoadedToHardware(true);
		}
	}
}
