/*
 * Keeps every GameScene in a map keyed by the GameScenes enum and switches the engine between
 * them. init fills the map, and setBaseGame supplies the activity that provides the engine, camera
 * and threads. A switch runs on the update thread: the old scene is cleared and gets onExit, the
 * camera is recentred, then the new scene gets onLoadResources and onEnter. After the new scene
 * starts, the stored mute flag is reapplied. backPressed maps the back key to an action per scene.
 */
package com.lorrolix.bunnyshooter.scenes;

import static com.lorrolix.bunnyshooter.BunnyShooterActivity.CAMERA_WIDTH;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.GamePopUpFactory;

import java.util.HashMap;

import org.anddev.andengine.entity.Entity;

public class GameSceneManager extends Entity {

	GameScene mCurrentGameScene;
	protected GameScene mLastGameScene;
	BunnyShooterActivity mParent;
	public HashMap<GameScenes, GameScene> mGameScenes = new HashMap<GameScenes, GameScene>();
	protected ProgressDialog pd;

	// Singleton: unique instance
    private static GameSceneManager instance = null;
	
	protected GameSceneManager () {}
	
	/**
	 * Singleton: Retrieve the singleton instance.
	 */
	public static GameSceneManager getInstance() {
		// The single instance is created on the first call and reused afterwards.
		if(instance == null) {
			instance = new GameSceneManager();
		}
		
		return instance;
	}
	
	public void setBaseGame(BunnyShooterActivity base){
		this.mParent = base;
	}

	public BunnyShooterActivity getBaseGame(){
		return this.mParent;
	}

	private void setCurrentScene(GameScenes key) {
		// The key must have been registered by init; an unregistered key yields null and start
		// then throws.
		GameScene scene = mGameScenes.get(key);
		mCurrentGameScene = scene;
		mParent.getEngine().setScene(mCurrentGameScene);
		start();

		// The stored soundMute flag is reapplied on every switch, so each new scene starts with
		// the saved mute state.
		if(StorageManager.getInstance().getBoolean("soundMute") == true)
			ResourceManager.getInstance().mute(true);
		else if (StorageManager.getInstance().getBoolean("soundMute") == false)
			ResourceManager.getInstance().mute(false);
	}

	public GameScene getCurrentScene() {
		return mCurrentGameScene;
	}

	public void addGameScene(GameScenes key, GameScene state) {
		mGameScenes.put(key, state);
	}

	public void start() {
		// Resources are loaded before onEnter, because onEnter builds sprites from the loaded
		// regions.
		mCurrentGameScene.onLoadResources();
		mCurrentGameScene.onEnter();
	}

	/**
	 * Clears the current scene and calls onReset without onExit or onLoadResources, so it stays
	 * current with its textures still loaded.
	 */
	public void resetScene(){
		mCurrentGameScene.reset();
		mCurrentGameScene.back();
		mCurrentGameScene.clearTouchAreas();
		mCurrentGameScene.clearUpdateHandlers();
		mCurrentGameScene.detachChildren();
		mCurrentGameScene.onReset();
	}

	public void resetSceneToNextLevel(){
		((GameplayScene)(mCurrentGameScene)).next();
		this.resetScene();
	}

	public void setInitialScene(GameScenes scene) {
		// Only stores the scene; the engine scene is not set and start is not called here.
		mCurrentGameScene = mGameScenes.get(scene);
	}

	public void changeScene(final GameScenes sceneType) {

		// The work is queued on the engine update thread, so a switch requested from a touch or
		// modifier callback happens between engine updates.
		mParent.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				// Remembered so the default branch of backPressed can return to it.
				mLastGameScene = mCurrentGameScene;
				mCurrentGameScene.reset();
				mCurrentGameScene.back();
				mCurrentGameScene.clearTouchAreas();
				mCurrentGameScene.clearUpdateHandlers();
				mCurrentGameScene.detachChildren();
				mCurrentGameScene.onExit();
				mParent.getCamera().setBoundsEnabled(false);
				// Recentres at half the camera width and y 160, and bounds are off so the next
				// scene starts from a known camera state.
				mParent.getCamera().setCenter(CAMERA_WIDTH / 2, 160);

				setCurrentScene(sceneType);
			}
		});
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
	}

	public void init() {
		Splash splash = new Splash();
		MainMenuScene mainMenu = new MainMenuScene();
		GameplayScene gameplay = new GameplayScene();
		LevelSelectionScene levelSelect = new LevelSelectionScene();
		Cutscene cutscene = new Cutscene();
		CreditsScene credits = new CreditsScene();
		Loading loading = new Loading();

		addGameScene(GameScenes.SPLASH, splash);
		addGameScene(GameScenes.MAINMENU, mainMenu);
		addGameScene(GameScenes.GAMEPLAY, gameplay);
		addGameScene(GameScenes.LEVELSELECT, levelSelect);
		addGameScene(GameScenes.CREDITS, credits);
		addGameScene(GameScenes.CUTSCENE, cutscene);
		addGameScene(GameScenes.LOADING, loading);
	}


	public void backPressed() {
		try {

			switch (mCurrentGameScene.getGameScenes()) {
			case MAINMENU:
				createConfirmExitDialog();
				break;
			case GAMEPLAY:
				mCurrentGameScene.showPopUp(GamePopUpFactory.getInstance().create("Pause"), null);
				break;
			case LEVELSELECT:
				changeScene(GameScenes.MAINMENU);
				break;
			default:
				// Scenes without their own case return to the previous scene, if there was one.
				if (mLastGameScene != null) {
					changeScene(mLastGameScene.getGameScenes());
				}
				break;
			}

		} catch (NullPointerException e) {
		}

	}

	private void createConfirmExitDialog() {
		// Android dialogs must be built on the UI thread, not the engine thread this may be called
		// from.
		mParent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(mParent).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Exit Game?").setMessage("Sure you want to exit?")
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						((MainMenuScene)(mCurrentGameScene)).stopBGMusic();
						mParent.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}

                })
                .setNegativeButton("No", null).show();
			}

		});
	}
}
