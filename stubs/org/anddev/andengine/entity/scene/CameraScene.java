// Stand-in for AndEngine's CameraScene (no drawing): a scene whose children and touches are in camera coordinates.
package org.anddev.andengine.entity.scene;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.input.touch.TouchEvent;

public class CameraScene extends Scene {
	protected Camera mCamera;

	public CameraScene() {
		this(null);
	}

	public CameraScene(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public void setCamera(final Camera pCamera) {
		this.mCamera = pCamera;
	}

	/**
	 * Takes a touch in scene coordinates, turns it into camera coordinates (the position within the
	 * camera's view times its unzoomed width and height) for its own dispatch, then turns it back.
	 */
	@Override
	public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
		if (this.mCamera == null) {
			return super.onSceneTouchEvent(pSceneTouchEvent);
		}
		final float sceneX = pSceneTouchEvent.getX();
		final float sceneY = pSceneTouchEvent.getY();
		final Camera camera = this.mCamera;
		final float relativeX = (sceneX - camera.getMinX()) / (camera.getMaxX() - camera.getMinX());
		final float relativeY = (sceneY - camera.getMinY()) / (camera.getMaxY() - camera.getMinY());
		pSceneTouchEvent.set(relativeX * camera.getWidth(), relativeY * camera.getHeight());
		try {
			return super.onSceneTouchEvent(pSceneTouchEvent);
		} finally {
			pSceneTouchEvent.set(sceneX, sceneY);
		}
	}
}
