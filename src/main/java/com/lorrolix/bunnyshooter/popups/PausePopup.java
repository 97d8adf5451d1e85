/*
 * Builds the pause popup: a small centred background with the level number, carrot, pause label,
 * and sound, menu and continue buttons. The sound setting is stored as the boolean "soundMute" in
 * StorageManager. create applies the stored value to ResourceManager's mute and picks the toggle's
 * tile, and onTouchUp flips the stored flag and the mute together. Continue removes the popup, and
 * menu switches to level select.
 */
package com.lorrolix.bunnyshooter.popups;

import android.os.Bundle;

import com.lorrolix.AnimatedButton;
import com.lorrolix.AnimatedToogleButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Popup shown when the game is paused
 */
public class PausePopup extends InGamePopUp implements IButtonResponder {

	private TextureRegion mBkgTextureRegion;

	private TextureRegion mCarrot;

	private TextureRegion mPauseLabel;

	private Sprite mBackground;

	private TiledTextureRegion mSoundButtonTextureRegion;

	private TiledTextureRegion mMenuButtonTextureRegion;

	private TiledTextureRegion mContinueButtonTextureRegion;

	private AnimatedButton menuButton;

	private AnimatedButton soundButton;

	private AnimatedButton continueButton;

	@Override
	public void create(Bundle extras) {

		setBackgroundEnabled(false);
		mBkgTextureRegion = ResourceManager.getInstance().getTextureRegion(
				"PopupBkgSmall");
		mSoundButtonTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("SoundButton");
		mMenuButtonTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("MenuButton");

		mContinueButtonTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("ContinueButton");

		mCarrot = ResourceManager.getInstance().getTextureRegion("CarrotPopUp");

		mPauseLabel = ResourceManager.getInstance()
				.getTextureRegion("PauseLabel");

		final float wCenter = BunnyShooterActivity.CAMERA_WIDTH / 2.0f;
		final float hCenter = BunnyShooterActivity.CAMERA_HEIGHT / 2.0f;

		final float bkgW = mBkgTextureRegion.getWidth();
		final float bkgH = mBkgTextureRegion.getHeight();

		final int marginH = 12;

		final int separator = 18;

		mBackground = new Sprite(wCenter - bkgW / 2, hCenter - bkgH / 2,
				mBkgTextureRegion);

		final Sprite carrot = new Sprite(24, 23, mCarrot);

		final Sprite pauseLabel = new Sprite(185, 40, mPauseLabel);

		// The sound toggle is the leftmost button, at x 18 + 12 = 30, with the usual 12-pixel
		// bottom margin.
		soundButton = new AnimatedToogleButton(separator + 12,
				mBkgTextureRegion.getHeight()
						- (mSoundButtonTextureRegion.getHeight() + marginH),
				mSoundButtonTextureRegion, this, this);

		// A missing key reads false, so sound starts on and the toggle shows tile 1, while muted
		// shows tile 0. The stored flag is applied to ResourceManager every time the popup is
		// built, so the two stay in step.
		if (StorageManager.getInstance().getBoolean("soundMute")) {
			ResourceManager.getInstance().mute(true);
			soundButton.setCurrentTileIndex(0);
		} else {
			ResourceManager.getInstance().mute(false);
			soundButton.setCurrentTileIndex(1);
		}

		menuButton = new AnimatedButton(soundButton.getX()
				+ mSoundButtonTextureRegion.getWidth() / 2 + separator,
				mBkgTextureRegion.getHeight()
						- (mMenuButtonTextureRegion.getHeight() + marginH),
				mMenuButtonTextureRegion, this, this);

		// Continue uses half the margin, so it sits 6 pixels above the background's bottom instead
		// of 12.
		continueButton = new AnimatedButton(menuButton.getX()
				+ mMenuButtonTextureRegion.getWidth() / 2 + separator,
				mBkgTextureRegion.getHeight()
						- (mContinueButtonTextureRegion.getHeight() + (marginH/2)),
				mContinueButtonTextureRegion, this, this);

		GameSceneManager manager = GameSceneManager.getInstance();

    	// The level number comes from the current scene, as in the game-over popup.
    	int level = manager.getCurrentScene().getLevel();

		BaseRectangle numLevel = ResourceManager.getInstance().textForLevel(String.valueOf(level), 100, 30);

		attachChild(mBackground);
		mBackground.attachChild(numLevel);
		mBackground.attachChild(soundButton);
		mBackground.attachChild(continueButton);
		mBackground.attachChild(menuButton);
		mBackground.attachChild(carrot);
		mBackground.attachChild(pauseLabel);

	}

	@Override
	public boolean onTouchDown(AnimatedButton buttonPressed) {
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton buttonPressed) {
		if (buttonPressed == continueButton) {
			GameSceneManager.getInstance().getCurrentScene().removePopup();
		} else if (buttonPressed == soundButton) {
			// Writes the opposite of the stored flag and sets the mute to match. setBoolean
			// commits at once, so the choice stays stored for the next run.
			if (StorageManager.getInstance().getBoolean("soundMute")) {
				StorageManager.getInstance().setBoolean("soundMute", false);
				ResourceManager.getInstance().mute(false);
			} else if (!StorageManager.getInstance().getBoolean("soundMute")) {
				StorageManager.getInstance().setBoolean("soundMute", true);
				ResourceManager.getInstance().mute(true);
			}
		} else if (buttonPressed == menuButton) {
			// Goes straight to level select without removing the popup first.
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.LEVELSELECT);
		}
		return false;
	}

}
