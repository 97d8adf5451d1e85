// Stand-in for AndEngine's BufferObjectManager (no GL): marks buffer objects unloaded.
package org.anddev.andengine.opengl.buffer;

public class BufferObjectManager {
	private static final BufferObjectManager ACTIVE_INSTANCE = new BufferObjectManager();

	public static BufferObjectManager getActiveInstance() {
		return ACTIVE_INSTANCE;
	}

	public void unloadBufferObject(final BufferObject pBufferObject) {
		if (pBufferObject != null) {
			// Marked unloaded at once, unlike AndEngine, which queues the buffer and frees it on
			// the GL thread's next update.
			pBufferObject.setLoadedToHardware(false);
		}
	}
}
