/*
 * A fixed pause screen: onEnter shows the centred loader image and registers a one-shot timer.
 * After LOADING_DURATION seconds, the timer asks GameSceneManager for the gameplay scene.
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
 * Shown between level select (or the intro cutscene) and gameplay. It only shows the loader
 * image; GameplayScene loads its own resources once it is entered.
 */
public class Loading extends GameScene {

	/** Seconds the loader stays on screen. */
	private static final float LOADING_DURATION = 1f;

	private TextureRegion mLoadingTextureRegion;

	public Loading() {
		super(GameScenes.LOADING);
	}

	@Override
	public void onLoadResources() {
		// The splash has loaded the main-menu atlas that holds this region.
		mLoadingTextureRegion = ResourceManager.getInstance().getTextureRegion("MM_Loading");
	}

	@Override
	public void onEnter() {
		Util.DebugLog("Entering Loading Scene");
		// Zoom back to 1, so the loader image appears at its own size whatever the previous scene
		// left.
		GameSceneManager.getInstance().getBaseGame().getCamera().setZoomFactor(1.0f);

		this.attachChild(new Sprite((CAMERA_WIDTH - mLoadingTextureRegion.getWidth()) / 2,
				(CAMERA_HEIGHT - mLoadingTextureRegion.getHeight()) / 2, mLoadingTextureRegion));

		// A TimerHandler without auto-reset fires once, and since it is registered on this scene
		// it only counts down while the scene is being updated.
		this.registerUpdateHandler(new TimerHandler(LOADING_DURATION, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// This callback is what moves on from the loader; the scene has no input of its
				// own.
				GameSceneManager.getInstance().changeScene(GameScenes.GAMEPLAY);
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
