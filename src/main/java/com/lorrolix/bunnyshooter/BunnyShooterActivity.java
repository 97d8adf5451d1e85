/*
 * Android entry activity that sets up the AndEngine engine, camera and scene manager and forwards
 * lifecycle events to them. onCreate records the context, starts analytics, parses a level file
 * and registers the ads install. onLoadEngine sizes the camera and initialises GameSceneManager
 * and StorageManager, then onLoadScene and onLoadComplete show and start the splash scene. Pause
 * and resume mute or restore audio and pause or resume the current scene. The activity also offers
 * a rate-the-game dialog and reports the installer package once per install.
 */
package com.lorrolix.bunnyshooter;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.badlogic.gdx.physics.box2d.Body;
import com.lorrolix.adsclient.BCFGAds;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;
import com.google.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.LimitedFPSEngine;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.json.JSONException;

public class BunnyShooterActivity extends BaseGameActivity {

	public enum GameScenes {
		MAINMENU, GAMEPLAY, LEVELSELECT, CREDITS, CUTSCENE, SPLASH, LOADING
	}

	public static int menuLevel = 0;
	
	/**
	 * Filled in by onLoadEngine from the screen's aspect ratio; 0 before that.
	 */
	public static int CAMERA_WIDTH = 0;
	public static final int CAMERA_HEIGHT = 320;

	public Body b1;
	public Body b2;
	SmoothCamera mCamera;
	private Display display;
	private FrameLayout frameLayout;
	private AdView mAdView;

	// //////////////////////////////////////////////////////
	// Activity Callbacks Overriding
	// //////////////////////////////////////////////////////
	@Override
	public void onCreate(Bundle pSavedInstanceState) {

		//Store it as static reference for general use
		Util.context = this;
		
		super.onCreate(pSavedInstanceState);
		
		try {
			// Starts tracking with a dispatch interval of 5; a failure is only logged, so the game
			// still starts.
			GoogleAnalyticsTracker.getInstance().start("UA-XXXXXXXX-X", 5, this);
		} catch (Exception e) {
			Log.e("BunnyShooter", "Google Analytics Error");
		}
		
		//Analytics for installation source
		reportInstallerPackageName(this);
		
		try {
			// Parse errors are printed and otherwise ignored.
			GameplayScene.parser.parseJsonFromFile("level/testJSON.json");
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		//Register ads install
		try{
			BCFGAds.registerInstall(this);
		}catch(Exception e){
			Log.e("BCFGAds", "Exception: " + e.getMessage());
			// A failed install registration is reported as an analytics event.
			GoogleAnalyticsTracker.getInstance().trackEvent("BCFG", "Error", "BCFGAds", 0);
		}
	}

	@Override
	public Engine onLoadEngine() {
		//Store it as static reference for general use
		Util.context = this;
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		
		// Height is fixed at 320 and width follows the screen ratio; an 800x480 display gives
		// 533.33, rounded to 533.
		float cameraW = (float) display.getWidth() / display.getHeight() * CAMERA_HEIGHT;
		CAMERA_WIDTH = Math.round(cameraW);
		// Maximum camera velocity is 500 in x and y, with a zoom change factor of 1.0.
		mCamera = new SmoothCamera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT, 500, 500,
				1.0f);
		EngineOptions engineOptions = new EngineOptions(true,
				EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(display.getWidth(), display
						.getHeight()), mCamera).setNeedsMusic(true)
				.setNeedsSound(true);
		// Turns off the vertex buffer object extension and delivers touch events on the update
		// thread, where the scene is updated.
		engineOptions.getRenderOptions().disableExtensionVertexBufferObjects();
		engineOptions.getTouchOptions().enableRunOnUpdateThread();

		// Both managers are set up here, before any scene loads, because onLoadScene and the
		// lifecycle callbacks use them.
		GameSceneManager.getInstance().setBaseGame(this);

		StorageManager.getInstance().init(this);

		// Caps the update rate at 30 frames per second.
		return new LimitedFPSEngine(engineOptions, 30);
	}


	@Override
	protected void onDestroy() {
		try {
			super.onDestroy();
			// Stops the engine update thread and unloads resources; any exception is only logged.
			mEngine.interruptUpdateThread();
			onUnloadResources();
		} catch (Exception e) {
			Log.e("BunnyShooter", "Closing");
		}
	}

	@Override
	public void onLoadResources() {
		
		ResourceManager.getInstance().reset();
	}

	@Override
	public Scene onLoadScene() {
		GameSceneManager.getInstance().init();
		GameSceneManager.getInstance().setInitialScene(GameScenes.SPLASH);
		return GameSceneManager.getInstance().getCurrentScene();
	}

	@Override
	public void onLoadComplete() {
		GameSceneManager.getInstance().start();
	}

	public SmoothCamera getCamera() {
		return mCamera;
	}

	@Override
	public void onBackPressed() {
		GameSceneManager.getInstance().backPressed();
	}

	@Override
	public void onPause() {
		if (GameSceneManager.getInstance().getCurrentScene() != null)
			GameSceneManager.getInstance().getCurrentScene().doPause();

		try {
			// The audio managers can throw IllegalStateException; muting is then skipped.
			mEngine.getSoundManager().setMasterVolume(0.0f);
			mEngine.getMusicManager().setMasterVolume(0.0f);
		} catch (IllegalStateException e) {
		}
		
		// Textures are reloaded both before pausing and after resuming.
		getEngine().getTextureManager().reloadTextures();
		super.onPause();
	}

	@Override
	protected void onResume() {
		try {

			// Volume is restored only when the stored soundMute flag is false.
			if (!StorageManager.getInstance().getBoolean("soundMute")) {
				mEngine.getSoundManager().setMasterVolume(1.0f);
				mEngine.getMusicManager().setMasterVolume(1.0f);
			}

		} catch (IllegalStateException e) {
		}

		if (GameSceneManager.getInstance().getCurrentScene() != null)
			GameSceneManager.getInstance().getCurrentScene().doResume();

		super.onResume();
		mEngine.getTextureManager().reloadTextures();
	}


	
	/**
	 * Ask user to rate the game
	 */
	public void askUserRating(){
		// The dialog is built on the UI thread because callers may run on the engine thread.
		BunnyShooterActivity.this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(Util.context)
				.setTitle("Congratulations!!!")
				.setMessage("Rate 5 stars for FREE updates!")
				.setNegativeButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int which)
                    {
                    	// Accepting marks the game rated and opens the store page for this
                    	// package; a missing store app is ignored.
                    	StorageManager.getInstance().setBoolean("Rated",true);
                		try {
                			startActivity(new Intent(Intent.ACTION_VIEW, Uri
                					.parse("market://details?id="+BunnyShooterActivity.this.getPackageName())));
                		} catch (ActivityNotFoundException e) {
                		}
                		dialog.dismiss();
                    }
                })
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
		           @Override
				   public void onClick(DialogInterface dialog, int which) {
		              // Choosing Later stores nothing, so the Rated flag stays as it was.
		              dialog.dismiss(); //Do nothing and close only
				   }
				})
                .setPositiveButton("No", new DialogInterface.OnClickListener() {
                	@Override
        			public void onClick(DialogInterface dialog, int which) {
        				// Declining also sets Rated, the same as accepting.
        				StorageManager.getInstance().setBoolean("Rated", true);
        			}
                })
                .show();
			}
		});
	}

	@SuppressWarnings("deprecation")
	public void changeAdPosition(int posHorizontal, int posVertical, String id) {
	}
	
	@Override
	protected void onSetContentView() {
		super.onSetContentView();
	}
	
	private void reportInstallerPackageName (Context context){
		
		// The flag in the About preferences makes this report run once; it is set after the first
		// attempt even if tracking failed.
		SharedPreferences settings = context.getSharedPreferences("About", Context.MODE_PRIVATE);
		Boolean alreadyDone = settings.getBoolean("InstallationSource", false);
		if(alreadyDone != true){
			
			PackageManager pm = context.getPackageManager();
		    String installationSource = pm.getInstallerPackageName(context.getPackageName());
		    // An unknown installer comes back as null and is sent as the text "null".
		    if(null == installationSource) installationSource = "null";
		    
		    try {
				GoogleAnalyticsTracker.getInstance().trackEvent("About", "About_InstallationSource", installationSource, -1);
			} catch (Exception e) {
				Log.e("BunnyShooter", "Google Analytics Error");
			}
	        SharedPreferences.Editor editor = settings.edit();
	        editor.putBoolean("InstallationSource", true);

	        //apply changes
	        editor.commit();
		}
	}

}
