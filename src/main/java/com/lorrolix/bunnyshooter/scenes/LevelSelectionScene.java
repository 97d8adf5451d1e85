/*
 * Builds and runs the level-selection screen: a paged grid of level buttons on the scene, and a
 * HUD holding a back button, four world tabs, a "coming soon" overlay and page-indicator dots.
 * onLoadResources must run before onEnter, because onEnter and its helpers use the texture regions
 * and the back button it creates. Touches reach onSceneTouchEvent, which feeds the scroll
 * detector; onScroll drags the camera and adds up totalMove. On release, the scene either flips to
 * a neighbouring page through changePage or treats the touch as a tap on the back area or the
 * world tabs. onTouchUp starts a level only when no drag happened, the level is unlocked and world
 * 0 is selected.
 */
package com.lorrolix.bunnyshooter.scenes;

import com.lorrolix.AnimatedButton;
import com.lorrolix.IButtonResponder;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.Defines;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;

import java.util.ArrayList;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.camera.hud.HUD;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Acts as responder for its own buttons, as scene touch listener and as scroll listener, so all
 * input for the screen is handled in this class.
 */
public class LevelSelectionScene extends GameScene implements IButtonResponder, Scene.IOnSceneTouchListener, ScrollDetector.IScrollDetectorListener {

	/**
	 * Tab textures for the four worlds; texture i backs the HUD sprite mSpriteWorldSel[i].
	 */
	private TextureRegion mWorldSel1TR, mWorldSel2TR, mWorldSel3TR,
			mWorldSel4TR;

	SurfaceScrollDetector mScrollDetector;
	private AnimatedButton backButton;

	private SmoothCamera mGameCamera;
	ArrayList<AnimatedButton> buttons;
	TextureRegion mLockTextureRegion;
	private TextureRegion mLocationOn;
	private TextureRegion mLocationOff;

	private Music mBgTrack;
	private TextureRegion mBg1TextureRegion;
	private TextureRegion mBg2TextureRegion;
	/**
	 * Static, so it outlives a single visit to the scene; it keeps onEnter from restarting the
	 * looping menu track on every entry, and onTouchUp clears it when a level is launched.
	 */
	private static boolean isPlayingBGTrack = false;

	TiledTextureRegion mLevelSelectButtonTextureRegion;
	TiledTextureRegion mStarsTextureRegion;

	private Sound mSwipeSound01, mSwipeSound02, mSwipeSound03, mSwipeSound04;
	private Sprite mComingSoon;
	/**
	 * Index 0..3 of the highlighted world tab; paging and level launch only work while it is 0.
	 */
	private int selectedWorld;
	private Sprite[] mSpriteWorldSel;
	private HUD levelSelectHud;
	private Sprite currentPageIndicator;
	private ParallaxBackground mParallaxBg;
	/**
	 * X position around which the page dots are centred; set in createIndicators and reused every
	 * frame.
	 */
	private float centralIndicator;

	/**
	 * Signed sum of horizontal scroll distance since the last ACTION_DOWN; its sign picks the
	 * direction of the page flip on release.
	 */
	float totalMove;
	/**
	 * Set once a drag passes the threshold, so that releasing over a button does not count as a
	 * tap.
	 */
	private boolean moved;

	private int mOldWorld;
	private Random mRandom;

	public LevelSelectionScene() {
		super(BunnyShooterActivity.GameScenes.LEVELSELECT);
		// Time-seeded generator used by changePage to pick one of four swipe sounds.
		mRandom = new Random(System.currentTimeMillis());
	}

	@Override
	public void onEnter() {
		Util.DebugLog("Entering Level Selection Scene");

		LevelProgressionManager
				.commitDeadBunnies();

		// random position to place Ads
		Random random = new Random(System.currentTimeMillis());
		// Picks one of the first three entries of Defines.ADSTopCenter at random.
		GameSceneManager
				.getInstance()
				.getBaseGame()
				.changeAdPosition(
						17,
						48,
						Defines.ADSTopCenter[random.nextInt(3)]);

		final float cameraWidth = BunnyShooterActivity.CAMERA_WIDTH;
		final float cameraHeight = BunnyShooterActivity.CAMERA_HEIGHT;

		this.mGameCamera = GameSceneManager.getInstance().getBaseGame()
				.getCamera();
		// Caps how fast the smooth camera glides toward a new centre, so page snaps animate
		// quickly.
		this.mGameCamera
				.setMaxVelocityX(2000);
		mGameCamera.setCenter(cameraInitialX,
				cameraInitialY);
		mGameCamera.setZoomFactor(1f);
		this.mParallaxBg = new ParallaxBackground(0, 0, 0);

		Sprite parallaxLayerBack01 = new Sprite(0, 0, mBg1TextureRegion);
		parallaxLayerBack01.setScale(1.4f);
		Sprite parallaxLayerBack02 = new Sprite(0, 0, mBg2TextureRegion);

		// Factor 0 keeps the first layer still; factor -1 moves the second layer with the parallax
		// value set in onManagedUpdate.
		this.mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(0.0f,
				parallaxLayerBack01));
		this.mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-1.0f,
				parallaxLayerBack02));

		this.setBackground(mParallaxBg);

		// create a scroll detector that receives touch events on the game map
		this.mScrollDetector = new SurfaceScrollDetector(this);
		mScrollDetector.setEnabled(true);

		this.setOnSceneTouchListener(this);

		// Create the HUD
		levelSelectHud = new HUD();

		// HUD children stay fixed on screen while the camera pans across pages.
		mGameCamera.setHUD(levelSelectHud);

		// Must be reset before createButtons, which reads it for star counts and lock state.
		selectedWorld = 0;
		// Create the sprite for the selected world

		mSpriteWorldSel = new Sprite[4];

		// Has to follow the HUD creation, because createIndicators attaches the page dots to
		// levelSelectHud.
		createButtons(cameraWidth, cameraHeight);

		mSwipeSound01 = ResourceManager.getInstance().loadSound(
				"mfx/telas_menu/Swipe_tela_Menu_01.ogg");
		mSwipeSound02 = ResourceManager.getInstance().loadSound(
				"mfx/telas_menu/Swipe_tela_Menu_02.ogg");
		mSwipeSound03 = ResourceManager.getInstance().loadSound(
				"mfx/telas_menu/Swipe_tela_Menu_03.ogg");
		mSwipeSound04 = ResourceManager.getInstance().loadSound(
				"mfx/telas_menu/Swipe_tela_Menu_04.ogg");
		mBgTrack = ResourceManager.getInstance()
				.loadMusic("mfx/trilha_menu/mainmenu_bkg.ogg");
		// Because the flag is static, the track is started only if no earlier visit left it
		// playing.
		if (isPlayingBGTrack == false) {
			isPlayingBGTrack = true;
			Util.DebugLog(">>>>>>>Playing Main Menu Track via LevelSelectionScene!!");
			mBgTrack.setLooping(true);
			mBgTrack.play();
		}

		mComingSoon = new Sprite(
				0,
				0,
				ResourceManager.getInstance().getTextureRegion(
						"LS_ComingSoon"));
		mComingSoon.setPosition(0, 0);
		mComingSoon.setScaleX(1.25f);
		mComingSoon.setVisible(false);
		levelSelectHud.attachChild(mComingSoon);
		// The back button is created once in onLoadResources but attached again on each entry,
		// since onExit detaches every HUD child.
		backButton.setResponder(this);
		levelSelectHud.attachChild(backButton);

		createWorldButtons(cameraWidth, cameraHeight);

		// currentPage is not reset here, so this clamps it, recentres the camera on the page last
		// shown and plays a swipe sound.
		changePage(0);

		// While the level at index 1 of world 0 is locked, a bouncing arrow loops between (70,75)
		// and (90,80) every half second; it is attached to the scene, so it scrolls with page 0.
		if (LevelProgressionManager.isLevelLocked(1, 0)) {

			final Sprite mTutorial = new Sprite(50, 150,
					ResourceManager.getInstance().getTextureRegion("TUT_Arrow"));
			mTutorial.setFlippedHorizontal(true);
			mTutorial
					.registerEntityModifier(new LoopEntityModifier(
							new SequenceEntityModifier(new MoveModifier(0.5f,
									70, 90, 75, 80), new MoveModifier(0.5f, 90,
									70, 80, 75))));
			this.attachChild(mTutorial);
		}

	}

	/**
	 * createWorldButtons
	 * @param cameraWidth
	 * @param cameraHeight
	 */
	private void createWorldButtons(final float cameraWidth, final float cameraHeight) {
		// Tabs sit in a column at the right edge, 75 px apart, matching the hit bands tested in
		// onSceneTouchEvent; tab 0 starts 15 px further left to mark it selected.
		mSpriteWorldSel[0] = new Sprite(cameraWidth - 75, 5, mWorldSel1TR);
		mSpriteWorldSel[1] = new Sprite(cameraWidth - 60, 80, mWorldSel2TR);
		mSpriteWorldSel[2] = new Sprite(cameraWidth - 60, 155, mWorldSel3TR);
		mSpriteWorldSel[3] = new Sprite(cameraWidth - 60, 230, mWorldSel4TR);

		levelSelectHud.attachChild(mSpriteWorldSel[0]);
		levelSelectHud.attachChild(mSpriteWorldSel[1]);
		levelSelectHud.attachChild(mSpriteWorldSel[2]);
		levelSelectHud.attachChild(mSpriteWorldSel[3]);
	}

	/**
	 * initialize buttons and add them to scene
	 * 
	 * @param cameraWidth
	 * @param cameraHeight
	 */

	private void createButtons(float cameraWidth, float cameraHeight) {
		buttons = new ArrayList<AnimatedButton>();

		final int INITIALSTARTX = 30;
		final int offsetX = 60;
		final int offsetY = 60;
		final float width = 0.75f * cameraWidth;
		final float height = 0.6f * cameraHeight;
		final int mSpacing = 7;
		// X offset of a label's second digit; e.g. a digit width of 20 gives 7 + 15 = 22, and a
		// single digit is centred at (7 + 22) / 2 = 14 with integer division.
		final int mNumberShift = mSpacing
				+ ((ResourceManager.getInstance().getNumberFromText(0)
						.getWidth() * 3) / 4);
		final int mNumberPaddingY = 9;
		final int levelsPerPage = 15;

		// Integer division counts full pages of 15; e.g. 30 levels give 2 pages.
		this.totalPages = GameplayScene.parser.getWorld(0).levels.size()
				/ levelsPerPage;

		createIndicators(cameraHeight, offsetX, width);

		for (int i = 0; i < GameplayScene.parser.getWorld(0).levels.size(); i++) {
			// Each page spans one full camera width. Buttons form 5 columns by 3 rows per page. For
			// example, i=17 is page 1, column 2, row 0, at x = CAMERA_WIDTH + 30 + 2*width/5.
			final float mXPos = (i / levelsPerPage) * cameraWidth
					+ INITIALSTARTX;
			float xPos = mXPos + ((i % 5) * (width / 5));
			float yPos = offsetY + ((i / 5) % 3) * (height / 3);
			final AnimatedButton button = new AnimatedButton(xPos, yPos,
					mLevelSelectButtonTextureRegion
							.deepCopy(), this);
			button.setResponder(this);
			this.attachChild(button);
			buttons.add(button);

			int numberOfStars = LevelProgressionManager.getStarsForLevel(i,
					selectedWorld);

			for (int j = 0; j < 3; j++) {

				// Three stars at x 15, 25 and 35 relative to the button; tile 1 marks each of the
				// first numberOfStars as earned.
				AnimatedSprite starSprite = new AnimatedSprite(j * 10 + 15, 43,
						mStarsTextureRegion.deepCopy());
				if (j < numberOfStars) {
					starSprite.setCurrentTileIndex(1);
				}
				button.attachChild(starSprite);
			}
			// Locked levels show a padlock instead of a number; unlocked ones show the 1-based
			// number, e.g. i=11 draws the digits 1 and 2. The digits are attached to the scene at
			// absolute positions, not to the button.
			if (LevelProgressionManager.isLevelLocked(i, selectedWorld))
				button.attachChild(new Sprite(0, -5, mLockTextureRegion));
			else {
				if ((i + 1) >= 10) {
					Sprite number1 = new Sprite(mSpacing + xPos, mNumberPaddingY
							+ yPos, ResourceManager.getInstance()
							.getNumberFromText((i + 1) / 10));
					Sprite number2 = new Sprite(mNumberShift + xPos,
							mNumberPaddingY + yPos, ResourceManager
									.getInstance().getNumberFromText(
											(i + 1) % 10));
					attachChild(number1);
					attachChild(number2);
				} else {
					Sprite number1 = new Sprite((mSpacing + mNumberShift) / 2
							+ xPos, mNumberPaddingY + yPos, ResourceManager
							.getInstance().getNumberFromText(i + 1));
					attachChild(number1);
				}

			}
		}

	}

	private void createIndicators(float cameraHeight, float startX, float width) {

		float y = 248;
		// Dots are 20 px apart; dot i sits at centralIndicator + (i - totalPages/2)*20, e.g. with
		// 3 pages the offsets are -20, 0 and +20.
		centralIndicator = (startX + width) / 2;
		currentPageIndicator = new Sprite(centralIndicator
				+ ((currentPage - totalPages / 2) * 20), y, mLocationOn);
		currentPageIndicator.setScale(0.5f);

		for (int i = 0; i < totalPages; i++) {
			final Sprite pageIndicator = new Sprite(centralIndicator
					+ ((i - totalPages / 2) * 20), y, mLocationOff);
			pageIndicator.setScale(0.5f);

			levelSelectHud.attachChild(pageIndicator);
		}

		// Attached last so it draws over the off dots; onManagedUpdate moves it to the current
		// page each frame.
		levelSelectHud.attachChild(currentPageIndicator);
	}

	final float cameraInitialX = BunnyShooterActivity.CAMERA_WIDTH / 2;
	final float cameraInitialY = 160;
	private int totalPages;
	int currentPage;

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// The detector runs first, so onScroll has already updated totalMove before the up event
		// is judged below.
		this.mScrollDetector.onTouchEvent(pSceneTouchEvent);
		if (pSceneTouchEvent.isActionDown()) {
			totalMove = 0;
			moved = false;
		}

		if (pSceneTouchEvent.isActionMove()) {
		}
		if (pSceneTouchEvent.isActionUp()) {

			// A drag beyond 8 px flips one page against the drag sign, e.g. totalMove = -30 gives
			// changePage(+1).
			if (Math.abs(totalMove) > 8) {
				moved = true;

				changePage(-((int) Math.signum(totalMove)));

			} else {
				// A tap snaps back to the current page; touch x is in scene space, so
				// currentPage*CAMERA_WIDTH maps it onto HUD positions.
				changePage(0);
				if (pSceneTouchEvent.getX() < (currentPage * BunnyShooterActivity.CAMERA_WIDTH)
						+ backButton.getWidth()
						&& pSceneTouchEvent.getY() < backButton.getHeight()) {
					GameSceneManager.getInstance().changeScene(
							BunnyShooterActivity.GameScenes.MAINMENU);
				}
				// The rightmost 60 px of the visible page hold the world tabs; the band from 75i+5
				// to 75(i+1)+5 picks world i, and a y outside every band keeps the old world.
				if (pSceneTouchEvent.getX() > (currentPage + 1)
						* BunnyShooterActivity.CAMERA_WIDTH - 60) {
					mOldWorld = selectedWorld;
					for (int i = 0; i < 4; i++) {

						if (pSceneTouchEvent.getY() > ((i * 75) + 5)
								&& pSceneTouchEvent.getY() < (((i + 1) * 75) + 5)) {
							selectedWorld = i;
						}
					}
					if (mOldWorld != selectedWorld) {

						// The previous tab slides 15 px right and the new one 15 px left over 0.1
						// s, swapping the highlight.
						this.mSpriteWorldSel[mOldWorld]
								.registerEntityModifier(new MoveXModifier(0.1f,
										this.mSpriteWorldSel[mOldWorld].getX(),
										this.mSpriteWorldSel[mOldWorld].getX() + 15));

						this.mSpriteWorldSel[selectedWorld]
								.registerEntityModifier(new MoveXModifier(
										0.1f,
										this.mSpriteWorldSel[selectedWorld]
												.getX(),
										this.mSpriteWorldSel[selectedWorld]
												.getX() - 15));
						if (selectedWorld != 0) {
							// Fades in only when the overlay is hidden or nearly transparent, so
							// moving between two non-zero worlds does not restart the fade; the
							// colour goes from black to white over 0.5 s.
							if ((mComingSoon.getAlpha() < 0.1f)
									|| !mComingSoon.isVisible()) {

								mComingSoon.setVisible(true);
								mComingSoon
										.registerEntityModifier(new AlphaModifier(
												0.5f, 0.0f, 1.0f));
								mComingSoon
										.registerEntityModifier(new ColorModifier(
												0.5f, 0.0f, 1.0f, 0.0f, 1.0f,
												0.0f, 1.0f));
							}
						} else {
							mComingSoon.registerEntityModifier(new AlphaModifier(
									0.5f, 1.0f, 0.0f));
							mComingSoon.registerEntityModifier(new ColorModifier(
									0.5f, 1.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f));
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Clamps the page into 0..totalPages-1 and centres the camera on it; e.g. page 1 gives centreX
	 * = CAMERA_WIDTH/2 + CAMERA_WIDTH.
	 */
	private void changePage(int signum) {
		this.currentPage += signum;
		if (this.currentPage < 0)
			currentPage = 0;
		if (this.currentPage >= this.totalPages)
			this.currentPage = this.totalPages - 1;
		this.mGameCamera.setCenter(cameraInitialX+(this.currentPage * BunnyShooterActivity.CAMERA_WIDTH),cameraInitialY);

		// nextInt(4)+1 yields 1..4, one case per sound; any sound exception is logged, so paging
		// still works.
		try {
			int soundnumber = mRandom.nextInt(4) + 1;
			switch (soundnumber) {
			case 1:
				mSwipeSound01.play();
				break;
			case 2:
				mSwipeSound02.play();
				break;
			case 3:
				mSwipeSound03.play();
				break;
			case 4:
				mSwipeSound04.play();
				break;
			}

		} catch (Exception e) {
			Util.DebugLog("Sound error");
		}
	}

	@Override
	public void onExit() {
		// Removes every HUD child, including the back button and tabs, which onEnter builds again.
		this.mGameCamera.getHUD().detachChildren();

	}

	@Override
	public void onLoadResources() {
		ResourceManager.getInstance().loadLevelSelectResources();
		mLevelSelectButtonTextureRegion = ResourceManager
				.getInstance().getTiledTextureRegion("LS_ButtonLevel");
		mStarsTextureRegion = ResourceManager.getInstance()
				.getTiledTextureRegion("LS_Stars");
		mBg1TextureRegion = ResourceManager.getInstance().getTextureRegion(
				"LS_BG1");
		mBg2TextureRegion = ResourceManager.getInstance().getTextureRegion(
				"LS_BG2");
		mLocationOff = ResourceManager.getInstance().getTextureRegion(
				"LS_LocOff");
		mLocationOn = ResourceManager.getInstance().getTextureRegion("LS_LocOn");
		mLockTextureRegion = ResourceManager.getInstance().getTextureRegion(
				"LS_Locker");
		mWorldSel1TR = ResourceManager.getInstance().getTextureRegion(
				"LS_WorldSel1");
		mWorldSel2TR = ResourceManager.getInstance().getTextureRegion(
				"LS_WorldSel2");
		mWorldSel3TR = ResourceManager.getInstance().getTextureRegion(
				"LS_WorldSel3");
		mWorldSel4TR = ResourceManager.getInstance().getTextureRegion(
				"LS_WorldSel4");
		// Built here rather than in onEnter, so the same instance is reused across visits.
		backButton = new AnimatedButton(5, 5,
				ResourceManager.getInstance()
						.getTiledTextureRegion("LS_ButtonBack"), this);

	}

	@Override
	public void onReset() {

		Util.DebugLog("Resetting Level Selection Scene");
	}	

	@Override
	public void next() {
	}

	@Override
	public boolean onTouchDown(AnimatedButton buttonPressed) {
		return false;
	}

	@Override
	public boolean onTouchUp(AnimatedButton buttonPressed) {

		// Taps that end a drag are ignored.
		if (!moved) {
			detachChild(mComingSoon);
			if (buttonPressed.equals(backButton)) {
				GameSceneManager.getInstance().changeScene(
						BunnyShooterActivity.GameScenes.MAINMENU);

			}

			// The back button is not in the list, so it gives -1 and skips the launch branch.
			int selected = buttons.indexOf(buttonPressed);

			// Only world 0 can launch levels; the other tabs show the coming-soon overlay.
			if (selected > -1 && !LevelProgressionManager.isLevelLocked(selected, selectedWorld)&&selectedWorld==0) {
				BunnyShooterActivity.menuLevel = selected;
				// Clearing the flag lets the menu track start again the next time this scene is
				// entered.
				isPlayingBGTrack = false;
				mBgTrack.pause();
				final Rectangle cover = new Rectangle(0, 0,
						BunnyShooterActivity.CAMERA_WIDTH,
						BunnyShooterActivity.CAMERA_HEIGHT);
				cover.setColor(1f, 1f, 1f);
				attachChild(cover);

				// The first level goes through the intro cutscene; other levels go straight to
				// loading.
				if (selected == 0) {
					((Cutscene) GameSceneManager.getInstance().mGameScenes
							.get(BunnyShooterActivity.GameScenes.CUTSCENE))
							.setType(Cutscene.CutsceneType.intro1);
					GameSceneManager.getInstance().changeScene(
							BunnyShooterActivity.GameScenes.CUTSCENE);
				} else {
					GameSceneManager.getInstance().changeScene(
							BunnyShooterActivity.GameScenes.LOADING);
				}
			}

		}

		return false;
	}

	@Override
	public void onScroll(ScrollDetector pScrollDetector, TouchEvent pTouchEvent,
			float pDistanceX, float pDistanceY) {

		// Scrolling is frozen while a world other than 0 is selected.
		if (selectedWorld == 0) {
			totalMove += pDistanceX;
			if (Math.abs(totalMove) > 10f) {
				moved = true;
			}
			// Moves the camera opposite to the finger's delta, so the content follows the finger
			// until release snaps to a page.
			this.mGameCamera.offsetCenter(-pDistanceX, 0f);
		}

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// The background layer scrolls at 1/35 of the camera centre, e.g. centreX 700 gives a
		// parallax value of 20.
		mParallaxBg.setParallaxValue(mGameCamera.getCenterX() / 35);
		currentPageIndicator.setPosition(centralIndicator
				+ (currentPage - totalPages / 2) * 20,
				currentPageIndicator.getY());
		super
				.onManagedUpdate(pSecondsElapsed);
	}

}
