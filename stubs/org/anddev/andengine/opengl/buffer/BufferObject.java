// Stand-in for AndEngine's BufferObject (no GL): only whether it counts as loaded.
package org.anddev.andengine.opengl.buffer;

public class BufferObject {
	private boolean mLoadedToHardware;

	public boolean isLoadedToHardware() {
		return this.mLoadedToHardware;
	}

	public void setLoadedToHardware(final boolean pLoadedToHardware) {
		this.mLoadedToHardware = pLoadedToHardware;
	}
}
