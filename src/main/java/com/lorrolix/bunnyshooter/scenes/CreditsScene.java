/*
 * Credits screen that follows the GameScene order of calls. onLoadResources fetches the regions
 * from ResourceManager, onEnter builds the sprites and the back button from them, and releasing
 * the back button returns to the main menu through GameSceneManager.
 */
package com.lorrolix.bunnyshooter.scenes;

import static com.lorrolix.bunnyshooter.BunnyShooterActivity.CAMERA_HEIGHT;
import static com.lorrolix.bunnyshooter.BunnyShooterActivity.CAMERA_WIDTH;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Credits screen: background, logo and a back button to the main menu.
 */
public class CreditsScene extends GameScene implements IButtonResponder {

	private TextureRegion mBackgroundTextureRegion;
	private TextureRegion mLogoTextureRegion;
	private TiledTextureRegion mBackButtonTextureRegion;

	/**
	 * Compared by identity in onTouchUp to tell which button was released.
	 */
	private AnimatedButton backButton;

	public CreditsScene() {
		super(GameScenes.CREDITS);
	}

	@Override
	public void onLoadResources() {
		ResourceManager.getInstance().loadCreditsResources();
		mBackgroundTextureRegion = ResourceManager.getInstance().getTextureRegion("C_Background");
		mLogoTextureRegion = ResourceManager.getInstance().getTextureRegion("C_BunnyLogo");
		mBackButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("C_ButtonBack");
	}

	@Override
	public void onEnter() {
		Util.DebugLog("Entering Credits Scene");
		// Resets any zoom the camera kept from the previous scene, so the layout below is at
		// camera scale.
		GameSceneManager.getInstance().getBaseGame().getCamera().setZoomFactor(1.0f);

		// Centred on the camera; a region larger than the camera gets a negative offset, so a 1024
		// px wide image on an 800 px camera starts at x = -112.
		this.attachChild(new Sprite((CAMERA_WIDTH - mBackgroundTextureRegion.getWidth()) / 2,
				(CAMERA_HEIGHT - mBackgroundTextureRegion.getHeight()) / 2, mBackgroundTextureRegion));
		this.attachChild(new Sprite((CAMERA_WIDTH - mLogoTextureRegion.getWidth()) / 2,
				(CAMERA_HEIGHT - mLogoTextureRegion.getHeight()) / 2, mLogoTextureRegion));

		// Top-left corner, as in level select. Attached last so it draws over the logo.
		backButton = new AnimatedButton(5, 5, mBackButtonTextureRegion, this, this);
		this.attachChild(backButton);
	}

	@Override
	public void onExit() {
		//Nothing to do
	}

	@Override
	public void onReset() {
		//Nothing to do
	}

	@Override
	public void next() {
		//Nothing to do
	}

	@Override
	public boolean onTouchDown(AnimatedButton buttonPressed) {
		// Presses are not claimed; only releases act.
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton buttonPressed) {
		if (buttonPressed == backButton) {
			GameSceneManager.getInstance().changeScene(GameScenes.MAINMENU);
		}
		// Returns false even after changing scene, so the touch is reported as unclaimed.
		return false;
	}
}
