/*
 * Builds the level-failed popup as a sprite tree: a small background centred on the camera that
 * carries the level number, the carrot art, a label and two buttons. create loads its regions from
 * ResourceManager, places the buttons along the background's bottom edge and reads the level from
 * the current scene. The popup is the responder for its own buttons. onTouchUp routes releases:
 * retry resets the scene and removes this popup, and menu switches to level select.
 */
package com.lorrolix.bunnyshooter.popups;

import android.os.Bundle;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Popup shown when the player fails a level
 */
public class GameOverPopUp extends InGamePopUp implements IButtonResponder {
	
	private TextureRegion mBkgTextureRegion;
	
	private TextureRegion mCarrot;
	
	private TextureRegion mLevelFailedLabel;
	
	private TiledTextureRegion mMenuButtonTextureRegion;
	
	private TiledTextureRegion mRetryButtonTextureRegion;
		
	private AnimatedButton retryButton;
	
	private AnimatedButton menuButton;
	
	private Sprite mBackground;
	
	@Override
	public void create(Bundle extras) {
		// The scene's own background is not drawn, so the popup shows only its sprites over
		// whatever lies behind.
		setBackgroundEnabled(false);

		mBkgTextureRegion = ResourceManager.getInstance().getTextureRegion(
				"PopupBkgSmall");
		mMenuButtonTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("MenuButton");
		mRetryButtonTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("RetryButton");
		mCarrot = ResourceManager.getInstance().getTextureRegion("CarrotPopUp");
		mLevelFailedLabel = ResourceManager.getInstance().getTextureRegion("LevelFailedLabel");

		// Centred on the camera, so hCenter is 160.
		final float wCenter = BunnyShooterActivity.CAMERA_WIDTH / 2.0f;
		final float hCenter = BunnyShooterActivity.CAMERA_HEIGHT / 2.0f;

		final float bkgW = mBkgTextureRegion.getWidth();
		final float bkgH = mBkgTextureRegion.getHeight();

		final int marginH = 12;

		final int separator = 30;

		// Sprite positions are top-left corners, so subtracting half the region size centres the
		// background. Its children below use coordinates local to it.
		mBackground = new Sprite(wCenter - bkgW / 2, hCenter
				- bkgH / 2, mBkgTextureRegion);
		
		final Sprite carrot = new Sprite(24, 23, mCarrot);

		final Sprite levelFailedLabel = new Sprite(175,40,mLevelFailedLabel);
		
		// Each button's y is the background height minus the button height minus marginH, which
		// leaves 12 pixels below it. The menu button starts at x 60.
		menuButton = new AnimatedButton(2 * separator, mBkgTextureRegion
				.getHeight()
				- (mMenuButtonTextureRegion.getHeight() + marginH),
				mMenuButtonTextureRegion, this, this);

		// Retry is placed from the menu button's x plus half the menu width plus 30. A menu region
		// 80 wide, for example, gives 60 + 40 + 30 = 130.
		retryButton = new AnimatedButton(menuButton.getX()
				+ mMenuButtonTextureRegion.getWidth() / 2 + separator,
				mBkgTextureRegion.getHeight()
						- (mRetryButtonTextureRegion.getHeight() + marginH),
				mRetryButtonTextureRegion, this, this);
		
		GameSceneManager manager = GameSceneManager.getInstance();

    	// The level shown comes from the current scene's getLevel; the extras passed to create are
    	// not read here.
    	int level = manager.getCurrentScene().getLevel();


		BaseRectangle numLevel = ResourceManager.getInstance().textForLevel(String.valueOf(level), 100, 30);

		// Only the background is attached to the popup. Everything else hangs off it, so their
		// positions are relative to the background.
		attachChild(mBackground);
		mBackground.attachChild(numLevel);
		mBackground.attachChild(retryButton);
		mBackground.attachChild(menuButton);
		mBackground.attachChild(carrot);
		mBackground.attachChild(levelFailedLabel);
		
		
	}

	@Override
	public boolean onTouchDown(AnimatedButton buttonPressed) {
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton buttonPressed) {
		if (buttonPressed == retryButton) {
			// The scene is reset first, and then the popup is removed from whatever scene
			// getCurrentScene returns after the reset.
			GameSceneManager.getInstance().resetScene();
			GameSceneManager.getInstance().getCurrentScene().removePopup();
		} else if (buttonPressed == menuButton) {			
			GameSceneManager.getInstance().changeScene(BunnyShooterActivity.GameScenes.LEVELSELECT);
		}
		return false;
	}
	
}
