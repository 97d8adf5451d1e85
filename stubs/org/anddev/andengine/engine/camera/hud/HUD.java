// Stand-in for AndEngine's HUD (no drawing): a camera scene fixed to the camera, without a background.
package org.anddev.andengine.engine.camera.hud;

import org.anddev.andengine.entity.scene.CameraScene;

public class HUD extends CameraScene {
	public HUD() {
		this.setBackgroundEnabled(false);
	}
}
