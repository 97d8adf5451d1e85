/*
 * A CameraScene whose subclasses put their content together in create, where the camera and the
 * extras are already available.
 */
package com.lorrolix.bunnyshooter.popups;

import android.os.Bundle;

import org.anddev.andengine.entity.scene.CameraScene;

/**
 * Base of the popups shown over a game scene. GameScene.showPopUp gives it the camera and then
 * calls create with the popup's extras (which may be null).
 */
public abstract class InGamePopUp extends CameraScene {

	public InGamePopUp() {
		super();
	}

	public abstract void create(Bundle extras);
}
