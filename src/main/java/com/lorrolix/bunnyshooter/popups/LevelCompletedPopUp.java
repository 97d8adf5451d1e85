/*
 * Builds the level-cleared popup. A large centred background carries the level number, carrot,
 * label, three star sprites and three bottom-row buttons, while two share buttons attach directly
 * to the popup. create reads "stars", "level" and "world" from extras, keeps the 1-based level and
 * the world for later, and starts the end-level music. onTouchUp handles retry, menu and next, and
 * uses mLevel and mWorld to choose between the next level and the end1 cutscene. The share buttons
 * act on touch release and post their work to the Android UI thread.
 */
package com.lorrolix.bunnyshooter.popups;

import android.os.Bundle;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.Facebook;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Twitter;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.scenes.Cutscene;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;
import com.lorrolix.bunnyshooter.scenes.GameplayScene;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Popup shown when the player clears a level
 */
public class LevelCompletedPopUp extends InGamePopUp implements
		IButtonResponder {

	private TextureRegion mBkgTextureRegion;

	private TextureRegion mCarrot;

	private TextureRegion mLevelClearedLabel;

	private TextureRegion twitterIconTexture;
	
	private TextureRegion fbIconTexture;

	private TiledTextureRegion mMenuButtonTextureRegion;

	private TiledTextureRegion mRetryButtonTextureRegion;

	private TiledTextureRegion mNextLevelButtonTextureRegion;

	private TiledTextureRegion mStarOffTextureRegion;
	
	private AnimatedButton retryButton;

	private AnimatedButton menuButton;

	private AnimatedButton nextLevelButton;

	private Sprite mBackground;
	
	/**
	 * 1-based level number, set to the "level" extra plus one. It is used in the share text, the
	 * level label and the last-level check.
	 */
	private int mLevel;
	
	/**
	 * 0-based world index from extras; the share text shows it as world + 1.
	 */
	private int mWorld;
	
	/**
	 * Loaded and started in create.
	 */
	private Music levelCompleted;

	@Override
	public void create(Bundle extras) {
		setBackgroundEnabled(false);
		mMenuButtonTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("MenuButton");
		mRetryButtonTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("RetryButton");
		mNextLevelButtonTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("NextLevelButton");
		mCarrot = ResourceManager.getInstance().getTextureRegion("CarrotPopUp");
		mLevelClearedLabel = ResourceManager.getInstance()
				.getTextureRegion("LevelClearedLabel");
		mBkgTextureRegion = ResourceManager.getInstance().getTextureRegion(
				"PopupBkgLarge");
		mStarOffTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("StarOff");
		twitterIconTexture = ResourceManager.getInstance().getTextureRegion("TwitterButton");
		fbIconTexture = ResourceManager.getInstance().getTextureRegion("FacebookButton");

		final float wCenter = BunnyShooterActivity.CAMERA_WIDTH / 2.0f;
		final float hCenter = BunnyShooterActivity.CAMERA_HEIGHT / 2.0f;

		final float bkgW = mBkgTextureRegion.getWidth();
		final float bkgH = mBkgTextureRegion.getHeight();

		final int marginH = 12;

		final int separator = 20;

		mBackground = new Sprite(wCenter - bkgW / 2, hCenter - bkgH / 2,
				mBkgTextureRegion);

		final Sprite carrot = new Sprite(24, 23, mCarrot);

		final Sprite levelClearedLabel = new Sprite(175, 40, mLevelClearedLabel);

		// Same bottom-row layout as the other popups, with a separator of 20, so the menu button
		// starts at x 40.
		menuButton = new AnimatedButton(2 * separator, mBkgTextureRegion
				.getHeight()
				- (mMenuButtonTextureRegion.getHeight() + marginH),
				mMenuButtonTextureRegion, this, this);

		retryButton = new AnimatedButton(menuButton.getX()
				+ mMenuButtonTextureRegion.getWidth() / 2 + separator,
				mBkgTextureRegion.getHeight()
						- (mRetryButtonTextureRegion.getHeight() + marginH),
				mRetryButtonTextureRegion, this, this);

		// Next is stepped from retry the same way retry is stepped from menu, giving menu, retry
		// and next from left to right.
		nextLevelButton = new AnimatedButton(retryButton.getX()
				+ mRetryButtonTextureRegion.getWidth() / 2 + separator,
				mBkgTextureRegion.getHeight()
						- (mNextLevelButtonTextureRegion.getHeight() + marginH),
				mNextLevelButtonTextureRegion, this, this);

		int starSeparator = 10;

		// Centres the star row vertically within the background.
		int starsY = mBkgTextureRegion.getHeight() / 2
				- mStarOffTextureRegion.getHeight() / 2;

		AnimatedSprite[] starsSprites = new AnimatedSprite[3];

		// Star 0 starts at the background's centre minus half a star width minus 10, and each
		// later star steps by half a width plus 10. For a 400-wide background and 60-wide stars
		// this gives x = 160, 200 and 240.
		starsSprites[0] = new AnimatedSprite(mBkgTextureRegion.getWidth() / 2
				- mStarOffTextureRegion.getWidth() / 2 - starSeparator, starsY,
				mStarOffTextureRegion.deepCopy());
		starsSprites[1] = new AnimatedSprite(
				starsSprites[0].getX() + mStarOffTextureRegion.getWidth() / 2
						+ starSeparator, starsY,
				mStarOffTextureRegion.deepCopy());
		starsSprites[2] = new AnimatedSprite(
				starsSprites[1].getX() + mStarOffTextureRegion.getWidth() / 2
						+ starSeparator, starsY,
				mStarOffTextureRegion.deepCopy());

		final int stars = extras.getInt("stars");
		// The extra is 0-based, so an extra of 0 is shown as level 1.
		mLevel = extras.getInt("level") +1;
		final int world = extras.getInt("world");
		mWorld = world;
		
		Util.DebugLog("this  " + stars);

		// The first `stars` sprites use the lit tile 1 and the rest the unlit tile 0. A value above 3
		// lights all three, and 0 or less lights none.
		for (int i = 0; i < 3; i++) {
			if (i < stars) {
				starsSprites[i].setCurrentTileIndex(1);
			} else {
				starsSprites[i].setCurrentTileIndex(0);
			}
		}
		
		Sprite fbButton = new Sprite( 10, 150, fbIconTexture){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionUp()){
					// Acts only on touch release. The share object is built on the Android UI
					// thread, not on the engine thread that delivers touches.
					GameSceneManager.getInstance().getBaseGame().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							String msg = "I just got " + stars + " star" + (stars>1 ? "s" : "") + " on level " + mLevel +
									" of World " + (world+1) + " on BunnyShooter, a FREE Android Game! Beat that!!!";
							new Facebook(GameSceneManager.getInstance().getBaseGame(), msg);
							
						}
					});
				}
				return false;
			}
		};
		
		Sprite twitterButton = new Sprite( 10, 210, twitterIconTexture){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionUp()){
					GameSceneManager.getInstance().getBaseGame().runOnUiThread(new Runnable(){
						@Override
						public void run() {
							String msg = "I just got " + stars + " star" + (stars>1 ? "s" : "") + " on level " + mLevel +
									" of World " + (world+1) + " on #BunnyShooter, a FREE Android Game! Beat that!!! http://short.example/game";
							Twitter twitter = new Twitter(GameSceneManager.getInstance().getBaseGame(), msg);
							twitter.show();
						}
					});
				}
				return false;
			}
		};
		
		// Registering them lets the scene deliver touches to their onAreaTouched overrides.
		registerTouchArea(fbButton);
		registerTouchArea(twitterButton);
		
		BaseRectangle numLevel = ResourceManager.getInstance().textForLevel(String.valueOf(mLevel), 100, 30);

		attachChild(mBackground);
		mBackground.attachChild(numLevel);
		mBackground.attachChild(retryButton);
		mBackground.attachChild(menuButton);
		mBackground.attachChild(nextLevelButton);
		mBackground.attachChild(carrot);
		mBackground.attachChild(levelClearedLabel);
		mBackground.attachChild(starsSprites[0]);
		mBackground.attachChild(starsSprites[1]);
		mBackground.attachChild(starsSprites[2]);
		// Attached to the popup rather than the background, so (10,150) and (10,210) are in popup
		// coordinates.
		attachChild(twitterButton);
		attachChild(fbButton);
		
		// The track is loaded again each time create runs and starts at once.
		levelCompleted = ResourceManager.getInstance().loadMusic("mfx/end_level/end_level_track.ogg");
		levelCompleted.play();

	}

	@Override
	public boolean onTouchDown(AnimatedButton buttonPressed) {
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton buttonPressed) {
		if (buttonPressed == retryButton) {
			GameSceneManager.getInstance().resetScene();
			GameSceneManager.getInstance().getCurrentScene().removePopup();
		} else if (buttonPressed == menuButton) {
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.LEVELSELECT);
		} else if (buttonPressed == nextLevelButton) {
			// Because mLevel is 1-based, it equals the world's level count only after that world's
			// last level. In that case the end1 cutscene runs instead of the next level.
			if(mLevel == GameplayScene.parser.getWorld(mWorld).levels.size()){
				((Cutscene)GameSceneManager.getInstance().mGameScenes.get(BunnyShooterActivity.GameScenes.CUTSCENE)).setType(Cutscene.CutsceneType.end1);
				GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.CUTSCENE);
			} else{
				GameSceneManager.getInstance().getCurrentScene().removePopup();
				// Unlike retry, the popup is removed before the scene moves on to the next level.
				GameSceneManager.getInstance().resetSceneToNextLevel();
			}
		}
		return false;
	}

}
