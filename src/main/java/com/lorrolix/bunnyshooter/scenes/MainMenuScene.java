/*
 * Builds the main menu in onEnter from the regions onLoadResources fetched, then routes every
 * button release through onTouchUp. Play and Credits change scene through GameSceneManager, Score
 * posts a dialog to the UI thread, and the sound toggle flips the stored soundMute flag together
 * with the audio mute. The share icons are plain sprites with their own touch handlers rather than
 * AnimatedButtons. The menu track is loaded and started on every entry and left running on exit.
 */
package com.lorrolix.bunnyshooter.scenes;

import static com.lorrolix.bunnyshooter.BunnyShooterActivity.CAMERA_HEIGHT;
import static com.lorrolix.bunnyshooter.BunnyShooterActivity.CAMERA_WIDTH;

import android.app.AlertDialog;

import com.lorrolix.AnimatedButton;
import com.lorrolix.AnimatedToogleButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.BunnyShooterActivity.GameScenes;
import com.lorrolix.bunnyshooter.Facebook;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Twitter;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Main menu: Play, Credits, Score, the sound toggle and the share icons. It starts the menu track,
 * which level select keeps playing, so the track is only stopped by stopBGMusic.
 */
public class MainMenuScene extends GameScene implements IButtonResponder {

	/**
	 * Asset path of the menu track, handed to ResourceManager.loadMusic.
	 */
	private static final String BG_TRACK = "mfx/trilha_menu/mainmenu_bkg.ogg";

	/**
	 * Sent to both share pages, which URL-encode it, so its spaces and punctuation need no
	 * escaping here.
	 */
	private static final String SHARE_MESSAGE = "Come and play BunnyShooter with me, a free archery puzzle game. Can you beat my score?";

	private TextureRegion mBackgroundTextureRegion;
	/**
	 * One region per cloud sprite; onEnter places cloud i at i quarters of the camera width.
	 */
	private TextureRegion[] mCloudTextureRegions;
	private TextureRegion mWoodTextureRegion;
	private TextureRegion mLongWoodTextureRegion;
	private TextureRegion mCarrotTextureRegion;
	private TextureRegion mLogoTextureRegion;
	private TextureRegion mTwitterTextureRegion;
	private TextureRegion mFacebookTextureRegion;

	private TiledTextureRegion mPlayButtonTextureRegion;
	private TiledTextureRegion mScoreButtonTextureRegion;
	private TiledTextureRegion mCreditsButtonTextureRegion;
	private TiledTextureRegion mSoundButtonTextureRegion;

	/**
	 * Kept so onTouchUp can tell the buttons apart by identity.
	 */
	private AnimatedButton playButton;
	private AnimatedButton scoreButton;
	private AnimatedButton creditsButton;
	private AnimatedButton soundButton;

	/**
	 * Replaced on every onEnter; stopBGMusic acts on the latest one.
	 */
	private Music mBgTrack;

	public MainMenuScene() {
		super(GameScenes.MAINMENU);
	}

	@Override
	public void onLoadResources() {
		// Must run before the lookups below, which read what it loaded.
		ResourceManager.getInstance().loadMainMenuResources();
		mBackgroundTextureRegion = ResourceManager.getInstance().getTextureRegion("MM_Background");
		mCloudTextureRegions = new TextureRegion[] {
				ResourceManager.getInstance().getTextureRegion("MM_Cloud1"),
				ResourceManager.getInstance().getTextureRegion("MM_Cloud2"),
				ResourceManager.getInstance().getTextureRegion("MM_Cloud3"),
				ResourceManager.getInstance().getTextureRegion("MM_Cloud4") };
		mWoodTextureRegion = ResourceManager.getInstance().getTextureRegion("MM_Wood");
		mLongWoodTextureRegion = ResourceManager.getInstance().getTextureRegion("MM_LongWood");
		mCarrotTextureRegion = ResourceManager.getInstance().getTextureRegion("MM_Carrot");
		mLogoTextureRegion = ResourceManager.getInstance().getTextureRegion("MM_Logo");
		mTwitterTextureRegion = ResourceManager.getInstance().getTextureRegion("MM_TwitterButton");
		mFacebookTextureRegion = ResourceManager.getInstance().getTextureRegion("MM_FacebookButton");

		mPlayButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonPlay");
		mScoreButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonScore");
		mCreditsButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonCredits");
		mSoundButtonTextureRegion = ResourceManager.getInstance().getTiledTextureRegion("MM_ButtonSound");
	}

	@Override
	public void onEnter() {
		Util.DebugLog("Entering Main Menu Scene");
		GameSceneManager.getInstance().getBaseGame().getCamera().setZoomFactor(1.0f);

		// Background centred, and scaled up (about its centre) when smaller than the camera.
		final Sprite background = new Sprite((CAMERA_WIDTH - mBackgroundTextureRegion.getWidth()) / 2,
				(CAMERA_HEIGHT - mBackgroundTextureRegion.getHeight()) / 2, mBackgroundTextureRegion);
		// The larger of the two ratios makes the image cover the camera in both directions; for
		// example, an 800x480 camera over a 640x480 image gives max(1.25, 1.0) = 1.25.
		final float cover = Math.max((float) CAMERA_WIDTH / mBackgroundTextureRegion.getWidth(),
				(float) CAMERA_HEIGHT / mBackgroundTextureRegion.getHeight());
		// Only scaled up; a background already larger than the camera keeps its size and stays
		// centred.
		if (cover > 1) {
			background.setScale(cover);
		}
		this.attachChild(background);

		// The four clouds are spread over the top quarter-widths.
		for (int i = 0; i < mCloudTextureRegions.length; i++) {
			// Cloud i starts at x = i quarters of the width, and odd clouds sit 30 px lower, so
			// the y values run 10, 40, 10, 40.
			this.attachChild(new Sprite(i * CAMERA_WIDTH / 4f, 10 + (i % 2) * 30, mCloudTextureRegions[i]));
		}

		// The carrot sits in the bottom-left corner, with its bottom edge on the screen's.
		this.attachChild(new Sprite(5, CAMERA_HEIGHT - mCarrotTextureRegion.getHeight(), mCarrotTextureRegion));
		this.attachChild(new Sprite((CAMERA_WIDTH - mLogoTextureRegion.getWidth()) / 2, 10, mLogoTextureRegion));

		// Buttons and share icons are attached after the decoration, so they draw on top of it.
		createButtons();
		createShareIcons();

		mBgTrack = ResourceManager.getInstance().loadMusic(BG_TRACK);
		// Any IllegalStateException from starting the track is caught; the menu then carries on
		// silently.
		try {
			mBgTrack.setLooping(true);
			mBgTrack.play();
		} catch (IllegalStateException e) {
			//nothing to do, the menu works without music
		}
	}

	/**
	 * Play, Score and Credits stand in a row on the long wood at the bottom; the sound toggle sits
	 * on the short wood in the top-right corner. A button sheet is two tiles side by side.
	 */
	private void createButtons() {
		final int separator = 15;

		// Half the sheet width is one tile, the width the button shows.
		final float playW = mPlayButtonTextureRegion.getWidth() / 2;
		final float scoreW = mScoreButtonTextureRegion.getWidth() / 2;
		final float creditsW = mCreditsButtonTextureRegion.getWidth() / 2;
		// The tallest button sets the row height, and each button is placed so its bottom edge
		// lines up at rowY + rowH.
		final float rowH = Math.max(mPlayButtonTextureRegion.getHeight(),
				Math.max(mScoreButtonTextureRegion.getHeight(), mCreditsButtonTextureRegion.getHeight()));

		// For example, a 480 px tall camera and a 60 px tall plank give woodY = 420, so the row's
		// bottom is at 430.
		final float woodY = CAMERA_HEIGHT - mLongWoodTextureRegion.getHeight();
		this.attachChild(new Sprite((CAMERA_WIDTH - mLongWoodTextureRegion.getWidth()) / 2, woodY,
				mLongWoodTextureRegion));

		// The buttons' feet overlap the top of the plank by 10 px, but never leave the screen.
		final float rowY = Math.min(woodY + 10, CAMERA_HEIGHT - 5) - rowH;
		// Centres the three button widths plus two gaps; for example, widths 100, 120 and 100 on
		// an 800 px camera give startX = (800 - 350) / 2 = 225, Play at 340 and Credits at 475.
		final float startX = (CAMERA_WIDTH - (scoreW + playW + creditsW + 2 * separator)) / 2;

		// Score goes on the left, Play in the middle and Credits on the right; each x is built
		// from the one before, so these lines must stay in this order.
		scoreButton = new AnimatedButton(startX, rowY + rowH - mScoreButtonTextureRegion.getHeight(),
				mScoreButtonTextureRegion, this, this);
		playButton = new AnimatedButton(startX + scoreW + separator,
				rowY + rowH - mPlayButtonTextureRegion.getHeight(), mPlayButtonTextureRegion, this, this);
		creditsButton = new AnimatedButton(playButton.getX() + playW + separator,
				rowY + rowH - mCreditsButtonTextureRegion.getHeight(), mCreditsButtonTextureRegion, this, this);

		final float soundW = mSoundButtonTextureRegion.getWidth() / 2;
		// Right-aligned with a 10 px margin.
		final float soundX = CAMERA_WIDTH - soundW - 10;
		final float soundY = 10;
		// The short wood is centred under the sound button and starts 10 px above the button's
		// bottom edge, so the button seems to stand on it.
		this.attachChild(new Sprite(soundX + (soundW - mWoodTextureRegion.getWidth()) / 2,
				soundY + mSoundButtonTextureRegion.getHeight() - 10, mWoodTextureRegion));

		soundButton = new AnimatedToogleButton(soundX, soundY, mSoundButtonTextureRegion, this, this);
		// Tile 0 shows muted, tile 1 sound on, as in the pause popup.
		if (StorageManager.getInstance().getBoolean("soundMute")) {
			soundButton.setCurrentTileIndex(0);
		} else {
			soundButton.setCurrentTileIndex(1);
		}

		this.attachChild(scoreButton);
		this.attachChild(playButton);
		this.attachChild(creditsButton);
		this.attachChild(soundButton);
	}

	/**
	 * The share icons are stacked in the top-left corner. They act on release and open the share
	 * on the UI thread.
	 */
	private void createShareIcons() {
		// Only the release opens the share and is claimed with true; the press goes unclaimed.
		final Sprite fbButton = new Sprite(10, 10, mFacebookTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					final BunnyShooterActivity activity = GameSceneManager.getInstance().getBaseGame();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Constructing Facebook is itself the share, so the object is dropped
							// at once.
							new Facebook(activity, SHARE_MESSAGE);
						}
					});
					return true;
				}
				return false;
			}
		};

		// Placed 10 px below the Facebook icon, whose top is at y = 10.
		final Sprite twitterButton = new Sprite(10, 20 + mFacebookTextureRegion.getHeight(), mTwitterTextureRegion) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionUp()) {
					final BunnyShooterActivity activity = GameSceneManager.getInstance().getBaseGame();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Twitter needs show() after construction, unlike Facebook.
							new Twitter(activity, SHARE_MESSAGE).show();
						}
					});
					return true;
				}
				return false;
			}
		};

		// Plain sprites do not register themselves as touch areas the way AnimatedButton does, so
		// both are registered here.
		this.registerTouchArea(fbButton);
		this.registerTouchArea(twitterButton);
		this.attachChild(fbButton);
		this.attachChild(twitterButton);
	}

	/**
	 * Android dialogs must be built on the UI thread. The numbers are read here, before posting.
	 */
	private void showScoreDialog() {
		final BunnyShooterActivity activity = GameSceneManager.getInstance().getBaseGame();
		final int deadBunnies = LevelProgressionManager.getDeadBunnies();
		// World index 0 is shown to the player as World 1.
		final int stars = LevelProgressionManager.getTotalStarsForWorld(0);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// OK has no listener, so it only closes the dialog.
				new AlertDialog.Builder(activity).setTitle("Score")
						.setMessage("Dead bunnies: " + deadBunnies + "\nStars in World 1: " + stars)
						.setPositiveButton("OK", null).show();
			}
		});
	}

	/**
	 * Stops the menu track. GameSceneManager calls it before the game exits.
	 */
	public void stopBGMusic() {
		try {
			// Any IllegalStateException from the track is ignored, as when it is started.
			mBgTrack.stop();
		} catch (IllegalStateException e) {
			//nothing to do
		}
	}

	@Override
	public void onExit() {
		// The track keeps playing: level select goes on with it.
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
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton buttonPressed) {
		// Buttons are matched by identity, so only these four fields trigger anything.
		if (buttonPressed == playButton) {
			GameSceneManager.getInstance().changeScene(GameScenes.LEVELSELECT);
		} else if (buttonPressed == creditsButton) {
			GameSceneManager.getInstance().changeScene(GameScenes.CREDITS);
		} else if (buttonPressed == scoreButton) {
			showScoreDialog();
		} else if (buttonPressed == soundButton) {
			// The stored flag and the audio mute are flipped together, as in the pause popup.
			if (StorageManager.getInstance().getBoolean("soundMute")) {
				// By now AnimatedToogleButton has already flipped the tile, so flipping the flag
				// here keeps the two in step. For example, a stored mute shows tile 0; the release
				// turns the tile to 1 and the flag to false, and tile 1 means sound on.
				StorageManager.getInstance().setBoolean("soundMute", false);
				ResourceManager.getInstance().mute(false);
			} else if (!StorageManager.getInstance().getBoolean("soundMute")) {
				StorageManager.getInstance().setBoolean("soundMute", true);
				ResourceManager.getInstance().mute(true);
			}
		}
		// Always false, so the menu claims no release.
		return false;
	}
}
