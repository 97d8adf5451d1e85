/*
 * Loads the main menu and tutorial atlases when resources load, then on entry resets the camera
 * zoom, centres the logo sprite and registers a one-shot timer that asks GameSceneManager to
 * switch to the main menu. onLoadResources must run before onEnter, because onEnter reads the logo
 * region's size.
 */
package com.lorrolix.bunnyshooter.scenes;

import static com.lorrolix.bunnyshooter.BunnyShooterActivity.CAMERA_HEIGHT;
import static com.lorrolix.bunnyshooter.BunnyShooterActivity.CAMERA_WIDTH;

import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;

import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * First scene of the game. It loads the main menu and tutorial atlases (nothing else loads the
 * tutorial regions), shows the logo for a moment and moves on to the main menu.
 */
public class Splash extends GameScene {

	/** Seconds the logo stays on screen. */
	private static final float SPLASH_DURATION = 2.5f;

	/**
	 * Set only in onLoadResources and read in onEnter for both the sprite's texture and its
	 * centring, so it is null if the scene is entered before its resources load.
	 */
	private TextureRegion mLogoTextureRegion;

	public Splash() {
		super(GameScenes.SPLASH);
	}

	@Override
	public void onLoadResources() {
		ResourceManager.getInstance().loadMainMenuResources();
		ResourceManager.getInstance().loadTutorialResources();
		mLogoTextureRegion = ResourceManager.getInstance().getTextureRegion("MM_Logo");
	}

	@Override
	public void onEnter() {
		Util.DebugLog("Entering Splash Scene");
		// Zoom goes back to 1.0 so that one camera unit matches the CAMERA_WIDTH by CAMERA_HEIGHT
		// frame the centring below is worked out in.
		GameSceneManager.getInstance().getBaseGame().getCamera().setZoomFactor(1.0f);

		// Centres the logo in camera units: with CAMERA_WIDTH 533 and a logo 200 wide, x = (533 -
		// 200) / 2 = 166.5.
		this.attachChild(new Sprite((CAMERA_WIDTH - mLogoTextureRegion.getWidth()) / 2,
				(CAMERA_HEIGHT - mLogoTextureRegion.getHeight()) / 2, mLogoTextureRegion));

		// Fires once. The switch itself is queued on the update thread by the manager.
		this.registerUpdateHandler(new TimerHandler(SPLASH_DURATION, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				GameSceneManager.getInstance().changeScene(GameScenes.MAINMENU);
			}
		}));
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
}
