/*
 * Runs one playable level. It reads a level from the shared parser and builds physics bodies,
 * sprites, ground, walls and the HUD from it. Touches become camera scrolling, pinch zoom, or
 * aiming and firing the archer. onLoadResources must run before setupScene, because setUpLevel
 * reads the height of the ground texture loaded there, and onEnter must set the level first. A
 * subclassed physics world runs the game rules on every update, then runs queued runnables and
 * steps Box2D, and onReset and onExit destroy bodies through that queue.
 */
package com.lorrolix.bunnyshooter.scenes;

import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.JointDef;
import com.badlogic.gdx.physics.box2d.JointEdge;
import com.lorrolix.bunnyshooter.customObjects.Rope;
import com.lorrolix.LevelJSON;
import com.lorrolix.bunnyshooter.Archer;
import com.lorrolix.bunnyshooter.BunnyShooterActivity;
import com.lorrolix.bunnyshooter.CameraUpdater;
import com.lorrolix.bunnyshooter.Defines;
import com.lorrolix.bunnyshooter.GameHUD;
import com.lorrolix.bunnyshooter.GameLogic;
import com.lorrolix.bunnyshooter.GameObject;
import com.lorrolix.bunnyshooter.GameObjectFactory;
import com.lorrolix.bunnyshooter.GameScene;
import com.lorrolix.bunnyshooter.LevelDataParser;
import com.lorrolix.bunnyshooter.LevelElements;
import com.lorrolix.bunnyshooter.ResourceManager;
import com.lorrolix.bunnyshooter.Util;
import com.lorrolix.bunnyshooter.customObjects.ArrowBody;
import com.lorrolix.bunnyshooter.customObjects.BalloonBody;
import com.lorrolix.bunnyshooter.customObjects.BunnyBody;
import com.lorrolix.bunnyshooter.customObjects.SeesawBody;
import com.lorrolix.bunnyshooter.gamePersistence.LevelProgressionManager;
import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.popups.GamePopUpFactory;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.engine.camera.SmoothCamera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.FadeOutModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ParallaxBackground;
import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.input.touch.controller.MultiTouch;
import org.anddev.andengine.extension.input.touch.controller.MultiTouchController;
import org.anddev.andengine.extension.input.touch.detector.PinchZoomDetector;
import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;
import org.anddev.andengine.extension.physics.box2d.PhysicsFactory;
import org.anddev.andengine.extension.physics.box2d.PhysicsWorld;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.input.touch.detector.ScrollDetector;
import org.anddev.andengine.input.touch.detector.SurfaceScrollDetector;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * The scene is its own touch, pinch-zoom and scroll listener. onSceneTouchEvent feeds each event
 * to the detectors, which call back into onPinchZoom, onPinchZoomFinished and onScroll.
 */
public class GameplayScene extends GameScene implements Scene.IOnSceneTouchListener,
		PinchZoomDetector.IPinchZoomDetectorListener, ScrollDetector.IScrollDetectorListener {
	/**
	 * Margin in scene units around the level. It widens the camera bounds left and right and
	 * enters the minimum-zoom ratio, and ten times it widens the ground textures.
	 */
	public static final int LEVEL_SCREEN_OFFSET = 200;

	// Game objects

	private Archer archer;
	/**
	 * The three dots and the finger exist only while the tutorial runs; createTutorial makes them
	 * and the first touch-down detaches them.
	 */
	private Sprite dot0;
	private Sprite dot1;
	private Sprite dot2;
	private AnimatedSprite finger;
	private GameHUD gameHUD;
	/**
	 * Arrow count kept by the scene apart from the HUD's count. populateScene sets it to the size
	 * of the level's arrow list, decreaseArrows lowers it, and the 30-second loss check reads it.
	 */
	private int arrowsLeft;
	/**
	 * Bunnies the win check still counts; an empty list means the level is won. Reset and exit
	 * clear it.
	 */
	public List<BunnyBody> bunnyList;

	// persistent level data
	private LevelJSON level;
	/**
	 * Static, so every instance shares one parser, which hands out levels by index.
	 */
	public static LevelDataParser parser = new LevelDataParser();

	public int startLevel;
	// all interesting physics bodies
	public ArrayList<Shape> mInterestingBodies = new ArrayList<Shape>();

	/**
	 * Set once a win or loss popup has been scheduled, so later physics updates schedule no second
	 * one; populateScene clears it for each new layout.
	 */
	boolean gameoverRunning = false;

	// Level Background objects
	private ParallaxBackground mParallaxBg;
	private TextureRegion mParallaxLayerBack;
	private TextureRegion mParallaxLayerMid;

	private Sprite mGround;
	private TextureRegion mGroundTexReg;

	private CameraUpdater mCameraUpdater;

	/**
	 * Black rectangle on the HUD that fades out to reveal the level. onReset and onExit turn it
	 * black again and fade it once more.
	 */
	private Rectangle fadeInScreen;

	public CustomPhysicsWorld mPhysicsWorld;

	// Input Detectors
	private SurfaceScrollDetector mScrollDetector;
	private PinchZoomDetector mPinchZoomDetector;

	/**
	 * Camera zoom when the pinch began. Each pinch step multiplies this value, not the current
	 * zoom, by the detector's factor.
	 */
	private float mPinchZoomStartedCameraZoomFactor;
	/**
	 * Lower bound for pinch zoom. It is recomputed whenever the level is built, and setMinZoom
	 * lets other code override it.
	 */
	private float minZoom;

	private SmoothCamera mGameCamera;

	private Music mBgTrack;

	/**
	 * Bodies waiting to be destroyed on the physics update. onReset and onExit fill it, and the
	 * runnable they queue empties it.
	 */
	private List<Body> mShouldDestroyList; // list of bodies to be destroyed

	public GameplayScene() {
		super(BunnyShooterActivity.GameScenes.GAMEPLAY);
	}

	public Archer getArcher() {
		return archer;
	}

	public SmoothCamera getCamera() {
		return mGameCamera;
	}

	public ParallaxBackground getParallaxBg() {
		return mParallaxBg;
	}

	/**
	 * Decides whether an object's sprite joins mInterestingBodies. The listed types qualify, a
	 * bunny qualifies only while not dead, and an object with no type never qualifies.
	 */
	private boolean isInteresting(GameObject body) {
		if (body.mObjectType == null)
			return false;

		if (body.mObjectType.getType().equals("ball")
				|| body.mObjectType.getType().equals("anvil")
				|| body.mObjectType.getType().equals("bomb")
				|| body.mObjectType.getType().equals("fence0")
				|| body.mObjectType.getType().equals("carrot0")
				|| body.mObjectType.getType().equals("carrot1")
				|| body.mObjectType.getType().equals("carrot2")
				|| body.mObjectType.getType().equals("plank")
				|| body.mObjectType.getType().equals("balloon")
				|| body.mObjectType.getType().equals("seesaw")
				|| body.mObjectType.getType().equals("platform")
				|| body.mObjectType.getType().equals("ground_long")
				|| body.mObjectType.getType().equals("ground"))
			return true;

		if (body.mObjectType.getType().equals("bunny")
				&& !((BunnyBody) body).isDead())
			return true;

		return false;
	}

	@Override
	public void onEnter() {
		// Seeded from the clock, so the ad corner taken below varies between entries; nextInt(3)
		// picks one of the first three ADSBottomLeft entries.
		Random generator = new Random(System.currentTimeMillis());

		GameSceneManager.getInstance()
				.getBaseGame()
				.changeAdPosition(3, 80,
						Defines.ADSBottomLeft[generator.nextInt(3)]);

		Util.DebugLog("Entering Game Play Scene");
		// The level must be loaded before setupScene, which reads its size and elements.
		level = parser.getLevel(BunnyShooterActivity.menuLevel);

		setupScene();

		// Spans from -5000 on both axes so the view starts fully black, including the padded area
		// around the level.
		fadeInScreen = new Rectangle(-5000f, // float pX
				-5000f, // float pY
				level.getSizeX() + 5000f, // float pWidth
				level.getSizeY() + 5000f // float pHeight
		);
		fadeInScreen.setColor(0, 0, 0);
		fadeInScreen.setZIndex(10);

		gameHUD.attachChild(fadeInScreen);

		fadeInScreen.registerEntityModifier(new FadeOutModifier(5.25f));

		mGameCamera.setMaxVelocityX(500.0f);

		// Places the camera at once, rather than waiting for the updater's next tick.
		mCameraUpdater.forceUpdateCamera();

		mBgTrack.setLooping(true);
		mBgTrack.play();
		Util.DebugLog(">>>>>>>Playing Gameplay Track!!");
		// The tutorial appears only while this progression check reports locked; the same check
		// gates its removal on the first touch-down.
		if(LevelProgressionManager.isLevelLocked(1, 0)){
			createTutorial();
		}
	}
	
	/**
	 * Builds a looping hint beside the archer. The finger moves in 0.5 s to a press point 60 left
	 * of and 50 above the archer, then switches to tile 1 and shows the dots after 0.3 s, and
	 * holds for 0.2 s. It then drags 80 units left in 1 s, releases after 0.3 s, and moves 120
	 * down back to its start in 1 s.
	 */
	void createTutorial(){
		finger = new AnimatedSprite(
				archer.getX() - 140,
				archer.getY() + 70,
				ResourceManager.getInstance().getTiledTextureRegion("TUT_Finger"));
		finger.setRotation(45);
		
		
		MoveModifier move1 = new MoveModifier(0.5f, 
				archer.getX() - 140, archer.getX() - 60, 
				archer.getY() + 70, archer.getY() - 50 );
		
		MoveModifier move2 = new MoveModifier(1, 
				archer.getX() - 60, archer.getX() - 140, 
				archer.getY() - 50, archer.getY() - 50 );
		
		MoveModifier move3 = new MoveModifier(1, 
				archer.getX() - 140, archer.getX() - 140, 
				archer.getY() - 50, archer.getY() + 70 );
		
		// Dots sit 5, 25 and 45 units left of the archer and stay hidden until the finger's press
		// step shows them.
		dot0 = new Sprite(archer.getX() - 5, archer.getY(),
				ResourceManager.getInstance().getTextureRegion("TUT_Dot"));
		dot1 = new Sprite(archer.getX() - 25, archer.getY(),
				ResourceManager.getInstance().getTextureRegion("TUT_Dot"));
		dot2 = new Sprite(archer.getX() - 45, archer.getY(),
				ResourceManager.getInstance().getTextureRegion("TUT_Dot"));
		
		dot0.setScale(2.0f);
		dot1.setScale(2.0f);
		dot2.setScale(2.0f);
		
		attachChild(dot0);
		attachChild(dot1);
		attachChild(dot2);

		dot0.setVisible(false);
		dot1.setVisible(false);
		dot2.setVisible(false);
		
		DelayModifier changeAnimPress = new DelayModifier(0.3f,
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						finger.setCurrentTileIndex(1);
						dot0.setVisible(true);
						dot1.setVisible(true);
						dot2.setVisible(true);
					}
				});
		
		DelayModifier changeAnimRelease = new DelayModifier(0.3f,
				new IEntityModifier.IEntityModifierListener() {
					
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						finger.setCurrentTileIndex(0);
						dot0.setVisible(false);
						dot1.setVisible(false);
						dot2.setVisible(false);
					}
				});
		
		SequenceEntityModifier seq = new SequenceEntityModifier(
				move1,
				changeAnimPress,
				new DelayModifier(0.2f),
				move2,
				changeAnimRelease,
				move3);
		
		finger.registerEntityModifier(new LoopEntityModifier(seq));
		
		attachChild(finger);
	}

	/**
	 * False while the reset fade runs; set true again when the fade finishes.
	 */
	public boolean isResetable = true;

	@Override
	public void onReset() {
		Util.DebugLog("Resetting Game play Scene");

		LevelProgressionManager.commitDeadBunnies();

		isResetable = false;
		fadeInScreen.setColor(0, 0, 0);
		fadeInScreen.registerEntityModifier(new FadeOutModifier(2,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pItem) {
						isResetable = true;

						// Analytics label uses the world and the level index, zero-padded below
						// ten: world 2 index 7 gives W2RLevel07, and index 12 gives W2RLevel12.
						// Any exception from the tracker is logged and swallowed.
						try {
							if (level.getIndex() > 9) {
								GoogleAnalyticsTracker
										.getInstance()
										.trackEvent(
												"World "
														+ level.getParentWorld(),
												"Reset",
												"W"
														+ level.getParentWorld()
														+ "RLevel"
														+ level.getIndex(),
												arrowsLeft);
							} else {
								GoogleAnalyticsTracker
										.getInstance()
										.trackEvent(
												"World "
														+ level.getParentWorld(),
												"Reset",
												"W"
														+ level.getParentWorld()
														+ "RLevel0"
														+ level.getIndex(),
												arrowsLeft);
							}
						} catch (Exception e) {
							Log.e("BunnyShooter",
									"Google Analytics Error");
						}
					}
				}));

		// Zeroed here; populateScene, inside setUpLevel, sets it again from the new layout.
		arrowsLeft = 0;

		gameHUD.restart();
		gameHUD.sortChildren();
		mInterestingBodies.clear();

		mPhysicsWorld.clearPhysicsConnectors();
		mPhysicsWorld.clearForces();
		bunnyList.clear();

		// Takes the snapshot before setUpLevel adds new bodies, so the queued runnable destroys
		// only the old layout.
		Iterator<Body> bodies = mPhysicsWorld.getBodies();
		while (bodies.hasNext()) {
			mShouldDestroyList.add(bodies.next());
		}

		// Destruction is queued, not done here. The custom world runs queued runnables in onUpdate
		// before calling step, so bodies are removed between Box2D steps.
		runOnPhysicsThread(new Runnable() {

			@Override
			public void run() {
				for (Body b : mShouldDestroyList) {
					mPhysicsWorld.destroyBody(b);
				}
				mShouldDestroyList.clear();
			}

		});

		mGround = null;

		archer = null;

		registerUpdateHandler(mPhysicsWorld);

		setUpLevel();

		// Minimum zoom is the camera width over the padded level width, or the camera height over
		// the padded height when the level is taller than it is wide.
		if (level.sizeY <= level.sizeX) {
			minZoom = BunnyShooterActivity.CAMERA_WIDTH
					/ (level.sizeX + LEVEL_SCREEN_OFFSET);
		} else {
			minZoom = BunnyShooterActivity.CAMERA_HEIGHT
					/ (level.sizeY + LEVEL_SCREEN_OFFSET);
		}

		registerUpdateHandler(mCameraUpdater);

		mCameraUpdater.forceUpdateCamera();
	}

	// Moves on to the next level
	@Override
	public void next() {
		// Only changes which level the next build will use; nothing is rebuilt here.
		level = parser.getLevel(level.getIndex() + 1);
	}

	@Override
	public void onExit() {
		Util.DebugLog("Leaving Game Play Scene");

		fadeInScreen.setColor(0, 0, 0);
		fadeInScreen.registerEntityModifier(new FadeOutModifier(2));

		// Same teardown as onReset, except that the level is not rebuilt and the camera's HUD is
		// emptied afterwards.
		gameHUD.restart();
		gameHUD.sortChildren();
		mInterestingBodies.clear();

		mPhysicsWorld.clearPhysicsConnectors();
		mPhysicsWorld.clearForces();
		bunnyList.clear();

		Iterator<Body> bodies = mPhysicsWorld.getBodies();
		while (bodies.hasNext()) {
			mShouldDestroyList.add(bodies.next());
		}

		runOnPhysicsThread(new Runnable() {

			@Override
			public void run() {
				for (Body b : mShouldDestroyList) {
					mPhysicsWorld.destroyBody(b);
				}
				mShouldDestroyList.clear();
			}

		});

		mGround = null;

		archer = null;

		mGameCamera.getHUD().detachChildren();

		// Paused rather than stopped; onEnter sets looping and plays it again.
		mBgTrack.pause();
	}

	/**
	 * Builds the camera link, the physics world with its contact handler, the HUD, the lists, the
	 * camera updater, the level, the background and the input. The order matters: setUpLevel needs
	 * the camera, the updater and the HUD, and the level field must already be set.
	 */
	public void setupScene() {
		mGameCamera = GameSceneManager.getInstance().getBaseGame().getCamera();
		
		// At 60 steps per second each physics step is capped at 1/60 s, with 12 velocity and 12
		// position iterations.
		mPhysicsWorld = new CustomPhysicsWorld(60, new Vector2(0,
				39.24f), true, 12, 12);

		mPhysicsWorld.setContinuousPhysics(true);

		// One GameLogic object serves as both the contact listener and the contact filter.
		GameLogic contactHandler = new GameLogic();
		mPhysicsWorld.setContactListener(contactHandler);
		mPhysicsWorld.setContactFilter(contactHandler);

		registerUpdateHandler(mPhysicsWorld);

		// The HUD is put on the camera before initialize and before populateScene, which fills it
		// with the level's arrow count.
		gameHUD = new GameHUD(this);
		mGameCamera.setHUD(gameHUD);
		gameHUD.initialize();

		bunnyList = new ArrayList<BunnyBody>();

		mShouldDestroyList = new ArrayList<Body>();

		mCameraUpdater = new CameraUpdater(this);
		registerUpdateHandler(mCameraUpdater);

		setUpLevel();
		createLevelBackground();
		setOnSceneTouchListener(this);
		mScrollDetector = new SurfaceScrollDetector(this);
		// Pinch zoom stays null when the Android version or the device lacks multitouch, and
		// onSceneTouchEvent then sends every event to the scroll detector alone.
		if (MultiTouch.isSupportedByAndroidVersion()) {
			try {
				mPinchZoomDetector = new PinchZoomDetector(this);
			} catch (final MultiTouchException e) {
				mPinchZoomDetector = null;
			}
		} else {
			mPinchZoomDetector = null;
		}

		// The multitouch controller is tried separately; if the check throws, the engine keeps its
		// existing touch controller.
		try {
			if (MultiTouch.isSupported(GameSceneManager.getInstance()
					.getBaseGame())) {
				GameSceneManager
						.getInstance()
						.getBaseGame()
						.getEngine()
						.setTouchController(new MultiTouchController());
			}
		} catch (final MultiTouchException e) {
			Util.DebugLog("Theres no multi-touch on this device");
		}

		if (level.sizeY <= level.sizeX) {
			minZoom = BunnyShooterActivity.CAMERA_WIDTH
					/ (level.sizeX + LEVEL_SCREEN_OFFSET);
		} else {
			minZoom = BunnyShooterActivity.CAMERA_HEIGHT
					/ (level.sizeY + LEVEL_SCREEN_OFFSET);
		}
	}

	/**
	 * Build step shared by setupScene and onReset. GameObject.init receives the world and the
	 * level height before any object is made. Horizontal camera bounds run from -200 to sizeX +
	 * 200, and vertical bounds run from -1000 to below the ground texture.
	 */
	private void setUpLevel() {
		GameObject.init(mPhysicsWorld, level.sizeY);

		mGameCamera.setBounds(-LEVEL_SCREEN_OFFSET, level.sizeX
				+ LEVEL_SCREEN_OFFSET, -1000, level.sizeY
				+ mGroundTexReg.getHeight() + 50 / mGameCamera.getZoomFactor());
		mGameCamera.setBoundsEnabled(true);

		// Objects are attached before the ground sprites, and the walls come last.
		populateScene();
		addGround();
		createLevelBoundaries();

		mCameraUpdater.setScene(this, level.sizeY);
	}

	public void setMinZoom(float zoom) {
		minZoom = zoom;
	}

	/**
	 * Two copies of the back sky sit 442 units apart, and both use parallax factor -3; the clouds
	 * use -6, twice that factor.
	 */
	void createLevelBackground() {
		// RGB fill colour drawn behind the parallax layers.
		mParallaxBg = new ParallaxBackground(0.44f, 0.72f, 0.9f);

		Sprite backSky = new Sprite(0, 20, mParallaxLayerBack);
		Sprite backSkyODD = new Sprite(-442, 20, mParallaxLayerBack);

		backSky.setScale(GameObject.getSpriteScale() * 0.4f);
		backSkyODD.setScale(GameObject.getSpriteScale() * 0.4f);

		Sprite clouds = new Sprite(-200, 100, mParallaxLayerMid);
		clouds.setScale(GameObject.getSpriteScale() * 0.5f);

		mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-3.0f, backSkyODD));
		mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-3.0f, backSky));
		mParallaxBg.attachParallaxEntity(new ParallaxBackground.ParallaxEntity(-6.0f, clouds));

		setBackground(mParallaxBg);
	}

	@Override
	public void onLoadResources() {
		Util.DebugLog("Loading Resources Game Play Scene");

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");

		ResourceManager.getInstance().loadGameplayResources();

		// Needed before the first setupScene, because setUpLevel reads this region's height for
		// the camera bounds.
		mGroundTexReg = ResourceManager.getInstance().getTextureRegion(
				"W1Floor");

		GameHUD.loadRegions();

		mParallaxLayerBack = ResourceManager.getInstance().getTextureRegion(
				"ParallaxBg1");
		mParallaxLayerMid = ResourceManager.getInstance().getTextureRegion(
				"ParallaxBg2");

		mBgTrack = ResourceManager.getInstance().loadMusic(
				"mfx/gameplay_bkg_music/bg_bunny.ogg");

	}

	/**
	 * The floor region is widened to sizeX + 2000 and placed from x = -1000: for sizeX 1600 it
	 * spans -1000 to 2600. The 600-tall underground region sits directly below it.
	 */
	private void addGround() {
		mGroundTexReg = ResourceManager.getInstance().getTextureRegion(
				"W1Floor");
		mGroundTexReg.setWidth((int) (level.sizeX + LEVEL_SCREEN_OFFSET * 10));
		mGround = new Sprite(-1000, level.sizeY, mGroundTexReg);

		TextureRegion mUndergroundTR = ResourceManager.getInstance()
				.getTextureRegion("Ground");
		mUndergroundTR
				.setWidth((int) (level.sizeX + LEVEL_SCREEN_OFFSET * 10));
		mUndergroundTR.setHeight(600);

		Sprite mUnderground = new Sprite(-1000, level.sizeY
				+ mGroundTexReg.getHeight(), mUndergroundTR);
		attachChild(mUnderground);

		// Attached after the underground sprite, so it is drawn on top where the two meet.
		attachChild(mGround);
	}

	void createLevelBoundaries() {
		// Density, restitution and friction passed here are overridden just below. The default
		// category and mask stay as given.
		final FixtureDef FIXTURE_DEF = PhysicsFactory.createFixtureDef(100.0f,
				0.0f, 50.0f, false, GameObject.CATEGORYBIT_DEFAULT,
				GameObject.MASKBITS_DEFAULT, (short) 0);
		FIXTURE_DEF.density = 3.0f;
		FIXTURE_DEF.restitution = 0.5f;
		FIXTURE_DEF.friction = 0.3f;

		// Static frame: the floor is at the level's bottom edge and the roof at y = -1000, both
		// reaching 4000 units past each side. The walls stand at x = -3000 and x = sizeX + 3000.
		Shape ground = new Rectangle(-4000.0f, level.sizeY,
				level.sizeX + 8000.0f, 50.0f);
		Shape roof = new Rectangle(-4000.0f, -1000, level.sizeX + 8000.0f, 50.0f);
		Shape left = new Rectangle(-3000.0f, -1000, 50.0f, level.sizeY + 1000);
		Shape right = new Rectangle(3000.0f + level.sizeX, -1000, 50.0f,
				level.sizeY + 1000);

		// User data strings tell the floor apart from the other three bounds.
		PhysicsFactory.createBoxBody(mPhysicsWorld, ground,
				BodyDef.BodyType.StaticBody, FIXTURE_DEF).setUserData("floor");
		PhysicsFactory.createBoxBody(mPhysicsWorld, roof, BodyDef.BodyType.StaticBody,
				FIXTURE_DEF).setUserData("bounds");
		PhysicsFactory.createBoxBody(mPhysicsWorld, left, BodyDef.BodyType.StaticBody,
				FIXTURE_DEF).setUserData("bounds");
		PhysicsFactory.createBoxBody(mPhysicsWorld, right, BodyDef.BodyType.StaticBody,
				FIXTURE_DEF).setUserData("bounds");
	}

	/**
	 * Reads level.elements in order. The archer is built directly with its Y flipped against the
	 * level height: sizeY 800 and posY 100 put it at 700. Ropes are held back, and every other
	 * element goes through the factory.
	 */
	private void populateScene() {
		gameoverRunning = false;
		ArrayList<GameObject> objects = new ArrayList<GameObject>();
		ArrayList<LevelElements> ropes = new ArrayList<LevelElements>();
		for (LevelElements element : level.elements) {
			Util.DebugLog("Obj X:" + element.posX + "\tY:" + element.posY
					+ "\tRot:\t" + element.rotation + "\tZoom:" + element.zoom
					+ "\tname: " + element.objName);
			if (element.objName.equals("archer")) {
				archer = new Archer(element.posX,
						level.sizeY - element.posY,
						element.zoom, this);
				archer.addArcher();

				// Null placeholders keep each object at the same index as its element in
				// level.elements; the whole list is passed to createRope.
				objects.add(null);
			} else if (element.objName.equals("rope")) {
				ropes.add(element);
				objects.add(null);
			} else {
				GameObject go = GameObjectFactory.getInstance().createObject(
						element);
				objects.add(go);
				addObject(go);
			}
		}

		// ropes are created last so they can reference the objects they connect
		for (LevelElements element : ropes) {
			GameObject go = GameObjectFactory.getInstance().createRope(element,
					objects);
			addObject(go);
		}

		// The arrow count is the number of entries in the level's arrow list.
		arrowsLeft = level.arrows.size();

		gameHUD.populate(arrowsLeft);

		objects.clear();
	}

	/**
	 * Null factory results are skipped.
	 */
	private void addObject(GameObject go) {
		if (go == null)
			return;

		if (isInteresting(go))
			mInterestingBodies.add(go.mSprite);

		go.attachObject(this);
	}

	/**
	 * Aiming can start only from a press inside a box 400 tall around the archer. In the level's
	 * left third x must lie in (archerX-350, archerX+50), and in the right third in (archerX-50,
	 * archerX+350). Anywhere else it must lie within 300 either side.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		int archerTouchArea = 200;
		int archerTouchAreaOffset = 0;

		if (archer.getX() < level.sizeX / 3f) {
			archerTouchAreaOffset = -150;
		}

		else if (archer.getX() > level.sizeX * 2 / 3f) {
			archerTouchAreaOffset = 150;
		}

		else {
			archerTouchArea += 100;
		}

		mCameraUpdater.resetTimer();

		boolean archerHasTouched = false;

		if (archer.getX() - archerTouchArea + archerTouchAreaOffset < pSceneTouchEvent
				.getX()
				&& pSceneTouchEvent.getX() < archer.getX() + archerTouchArea
						+ archerTouchAreaOffset
				&& archer.getY() - 200 < pSceneTouchEvent.getY()
				&& pSceneTouchEvent.getY() < archer.getY() + 200) {
			archerHasTouched = true;
		}

		// The pinch detector sees each event first. While it reports zooming, scrolling is
		// disabled and the method returns at once, so no aiming happens either.
		if (mPinchZoomDetector != null) {
			mPinchZoomDetector.onTouchEvent(pSceneTouchEvent);

			if (mPinchZoomDetector.isZooming()) {
				mScrollDetector.setEnabled(false);
				return false;
			} else {
				// Runs before the action-down block below, so a press first re-enables scrolling
				// and may then be switched over to aiming.
				if (pSceneTouchEvent.isActionDown() && !archer.isShooting())
					mScrollDetector.setEnabled(true);
				mScrollDetector.onTouchEvent(pSceneTouchEvent);
			}
		} else {
			mScrollDetector.onTouchEvent(pSceneTouchEvent);
		}

		// The scroll detector's enabled flag doubles as the aiming state. Move and up events aim
		// and fire only while the archer is shooting and scrolling is disabled.
		if (mPhysicsWorld != null) {
			if (pSceneTouchEvent.isActionUp()) {
				if (archer.isShooting() && !mScrollDetector.isEnabled()) {
					// The angle is the negated direction from the touch to the archer. A touch 100
					// left of and 100 below the archer gives atan2(100, 100) = 45 degrees, so the
					// angle is -45.
					float angle = -(float) Math.toDegrees(Math.atan2(
							pSceneTouchEvent.getY() - archer.getY(),
							archer.getX() - pSceneTouchEvent.getX()));
					
					archer.shootArrow(archer.getX(), archer.getY(),
							pSceneTouchEvent.getX(), pSceneTouchEvent.getY(),
							angle);
					archer.setShooting(false);
				}

			} else if (pSceneTouchEvent.isActionMove()) {
				if (archerHasTouched && !mScrollDetector.isEnabled()) {
					mScrollDetector.setEnabled(false);
				}

				if (archer.isShooting() && !mScrollDetector.isEnabled()) {
					float angle = -(float) Math.toDegrees(Math.atan2(
							pSceneTouchEvent.getY() - archer.getY(),
							archer.getX() - pSceneTouchEvent.getX()));

					archer.setShootLine(pSceneTouchEvent.getX(),
							pSceneTouchEvent.getY(), angle);
					archer.setRotation(angle);
				}
			} else if (pSceneTouchEvent.isActionDown()) {
				// The first press removes the tutorial sprites when the tutorial condition holds.
				if(LevelProgressionManager.isLevelLocked(1, 0)){
					detachChild(finger);
					detachChild(dot0);
					detachChild(dot1);
					detachChild(dot2);
				}
				// A press keeps scrolling unless it lands in the archer box with arrows left, or
				// the archer is already shooting. Starting to aim takes an arrow from the HUD at
				// once, before the release fires it.
				if (!archer.isShooting()
						&& (!archerHasTouched || gameHUD.remainingArrows() <= 0))
					mScrollDetector.setEnabled(true);
				else {
					mScrollDetector.setEnabled(false);

					archer.setShooting(true);
					gameHUD.decreaseArrow();
				}
			}
		}

		// Always false, so the event is never consumed here.
		return false;
	}

	public void decreaseArrows() {
		arrowsLeft--;
	}

	public PhysicsWorld getPhysicsWorld() {
		return mPhysicsWorld;
	}

	@Override
	public void onPinchZoomStarted(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pSceneTouchEvent) {
		mPinchZoomStartedCameraZoomFactor = mGameCamera.getZoomFactor();
	}

	@Override
	public void onPinchZoom(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent, float pZoomFactor) {
		// Clamps to [minZoom, 1]. Starting at 0.8 with a pinch factor of 1.5 gives 1.2, which is
		// clamped to 1.
		final float zoomFactor = Math.min(Math.max(minZoom,
				mPinchZoomStartedCameraZoomFactor * pZoomFactor), 1);
		mGameCamera.setZoomFactor(zoomFactor);
	}

	@Override
	public void onPinchZoomFinished(PinchZoomDetector pPinchZoomDetector,
			TouchEvent pTouchEvent, float pZoomFactor) {
		// The same clamp as onPinchZoom, so the final zoom also stays within the limits.
		final float zoomFactor = Math.min(Math.max(minZoom,
				mPinchZoomStartedCameraZoomFactor * pZoomFactor), 1);
		mGameCamera.setZoomFactor(zoomFactor);
	}

	@Override
	public void onScroll(ScrollDetector pScollDetector, TouchEvent pTouchEvent,
			float pDistanceX, float pDistanceY) {
		final float zoomFactor = mGameCamera.getZoomFactor();
		// Drag distances are in screen pixels, so they are divided by the zoom. At zoom 0.5 a
		// 10-pixel drag moves the centre 20 units, opposite to the finger.
		mGameCamera.offsetCenter(-pDistanceX / zoomFactor, -pDistanceY
				/ zoomFactor);
	}

	/**
	 * Called at the start of every physics update. Besides the win path, it registers a 30-second
	 * timer that tests for a loss when it fires.
	 */
	void checkGameOver() {
		// This runs on every physics update. The win path fires once, when the bunny list is empty,
		// and the popup opens 1.5 s later.
		if (bunnyList.size() == 0 && !gameoverRunning) {
			gameoverRunning = true;

			GameSceneManager
					.getInstance()
					.getCurrentScene()
					.registerUpdateHandler(
							new TimerHandler(1.5f, new ITimerCallback() {

								@Override
								public void onTimePassed(TimerHandler pTimerHandler) {
									Bundle bundle = new Bundle();

									// Stars equal the remaining HUD arrows plus one, capped at
									// three: 0 left gives 1, 1 gives 2, and 2 or more give 3.
									int stars = Math.min(3 - (2 - gameHUD
											.remainingArrows()), 3);
									bundle.putInt("stars", stars);

									bundle.putInt("world",
											level.getParentWorld());
									bundle.putInt("level", level.getIndex());

									// On the listed level indices, a three-star win asks for a
									// rating unless storage already holds the Rated flag.
									if (level.getIndex() == 3
											|| level.getIndex() == 6
											|| level.getIndex() == 10
											|| level.getIndex() == 15
											|| level.getIndex() == 21
											|| level.getIndex() == 26
											|| level.getIndex() == 29
											|| level.getIndex() == 37
											|| level.getIndex() == 44
											|| level.getIndex() == 54
											|| level.getIndex() == 59) {
										if (!StorageManager.getInstance()
												.getBoolean("Rated"))
											if (stars == 3)
											GameSceneManager
													.getInstance()
													.getBaseGame()
													.askUserRating();
									}

									// Completion is reported only while the stored stars are still
									// 0. This must come before setStarsForLevel, which overwrites
									// them.
									if (LevelProgressionManager
											.getStarsForLevel(
													level.getIndex(),
													level.getParentWorld()) == 0) {
										try {
											if (level.getIndex() > 9) {
												GoogleAnalyticsTracker
														.getInstance()
														.trackEvent(
																"World "
																		+ level.getParentWorld(),
																"Completed",
																"W"
																		+ level.getParentWorld()
																		+ "CLevel"
																		+ level.getIndex(),
																stars);
											} else {
												GoogleAnalyticsTracker
														.getInstance()
														.trackEvent(
																"World "
																		+ level.getParentWorld(),
																"Completed",
																"W"
																		+ level.getParentWorld()
																		+ "CLevel0"
																		+ level.getIndex(),
																stars);
											}
										} catch (Exception e) {
											Log.e("BunnyShooter",
													"Google Analytics Error");
										}
									}

									LevelProgressionManager.setStarsForLevel(
											level.getIndex(),
											level.getParentWorld(), stars);

									GameSceneManager
											.getInstance()
											.getCurrentScene()
											.showPopUp(
													GamePopUpFactory
															.getInstance()
															.create("LevelCompleted"),
													bundle);
								}
							}));
		}

		GameSceneManager
				.getInstance()
				.getCurrentScene()
				.registerUpdateHandler(
						new TimerHandler(30f, new ITimerCallback() {

							@Override
							public void onTimePassed(TimerHandler pTimerHandler) {

								// A loss needs all of these at once: the scene's arrow count at or
								// below zero, bunnies left, no popup already scheduled, no moving
								// bodies according to movingObjects, and the archer not aiming.
								if (arrowsLeft <= 0 && bunnyList.size() > 0
										&& !gameoverRunning
										&& mPhysicsWorld.movingObjects() <= 0
										&& !archer.isShooting()) {
									// The flag blocks the win path and any other pending loss
									// timers. The GameOver popup follows 2.5 s later with 0 stars.
									gameoverRunning = true;

									GameSceneManager
											.getInstance()
											.getCurrentScene()
											.registerUpdateHandler(
													new TimerHandler(
															2.5f,
															new ITimerCallback() {

																@Override
																public void onTimePassed(
																		TimerHandler pTimerHandler) {
																	Bundle bundle = new Bundle();
																	bundle.putInt(
																			"stars",
																			0);
																	bundle.putInt(
																			"world",
																			level.getParentWorld());
																	bundle.putInt(
																			"level",
																			level.getIndex());

																	GameSceneManager
																			.getInstance()
																			.getCurrentScene()
																			.showPopUp(
																					GamePopUpFactory
																							.getInstance()
																							.create("GameOver"),
																					bundle);
																}
															}));

								}
							}
						}));
	}

	@Override
	public void doPause() {
		GameSceneManager
				.getInstance()
				.getCurrentScene()
				.showPopUp(
						GamePopUpFactory.getInstance().create(
								"Pause"), null);
	}

	@Override
	public int getLevel() {
		// Returns the level index plus one.
		return level.getIndex() + 1;
	}

	/**
	 * Two thresholds give hysteresis. Above 17 a bunny is marked falling, below 0.01 the mark is
	 * cleared, and speeds in between keep the flag as it was: a bunny slowing from 20 to 3 stays
	 * falling.
	 */
	void checkFallingBunnies() {
		float fallSpeedThreshold = 17f;
		float stopFallSpeedThreshold = 0.01f;

		for (BunnyBody b : bunnyList) {
			float bunnySpeed = b.mBody.getLinearVelocity().len();
			if (bunnySpeed > fallSpeedThreshold) {
				b.setFalling(true);
			}

			if (bunnySpeed < stopFallSpeedThreshold) {
				b.setFalling(false);
			}
		}
	}

	void checkLayingBunnies() {
		for (int i = 0; i < bunnyList.size(); i++) {
			BunnyBody b = bunnyList.get(i);
			// tilted more than about 30 degrees and nearly at rest
			if ((b.mBody.getAngle() > Defines.BUNNY_ANGLE_THRESHOLD || b.mBody.getAngle() < -Defines.BUNNY_ANGLE_THRESHOLD)
					&& b.mBody.getLinearVelocity().len() < 5 && b.mBody.getAngularVelocity() * b.mBody.getAngularVelocity() < 2) {

				// A bunny tilted past the threshold is killed only when it is nearly still: linear
				// speed under 5, and squared spin under 2, which is about 1.41 rad/s.
				b.die();
			}
		}
	}

	/**
	 * Queues work for the next physics update, where it runs before that update's step.
	 */
	public void runOnPhysicsThread(final Runnable pRunnable) {
		mPhysicsWorld.runOnUpdateThread(pRunnable);
	}

	/**
	 * PhysicsWorld subclass that caps the step length and runs the game checks on each update.
	 */
	private class CustomPhysicsWorld extends PhysicsWorld {
		/**
		 * number of seconds each physics-step takes at most
		 */
		private final float mStepLength;

		public CustomPhysicsWorld(final int pStepsPerSecond,
				final Vector2 pGravity, final boolean pAllowSleep,
				final int pVelocityIterations, final int pPositionIterations) {
			super(pGravity, pAllowSleep, pVelocityIterations,
					pPositionIterations);
			// For 60 steps per second the cap is 1/60 s.
			mStepLength = 1.0f / pStepsPerSecond;
		}

		public CustomPhysicsWorld(final int pStepsPerSecond,
				final Vector2 pGravity, final boolean pAllowSleep) {
			super(pGravity, pAllowSleep);
			mStepLength = 1.0f / pStepsPerSecond;
		}

		/**
		 * Returns the number of active bodies with user data that are still
		 * moving, leaving out ropes, balloons, seesaws and rope-attached bodies
		 */
		public int movingObjects() {
			int count = 0;

			Iterator<Body> iterator = getBodies();
			while (iterator.hasNext()) {
				Body theBody = iterator.next();
				Object userData = theBody.getUserData();

				if (userData instanceof Rope || userData instanceof BalloonBody
						|| userData instanceof SeesawBody) {
				} else if (!theBody.isActive()) {
				} else {
					boolean isAttached = false;
					for (JointEdge je : theBody.getJointList()) {
						if (je.joint.getType() == JointDef.JointType.RopeJoint) {
							isAttached = true;
						}
					}

					if (isAttached) {
					} else {
						// A body at or below 0.15 in linear speed counts as at rest.
						if (theBody.getLinearVelocity().len() > 0.15f) {
							if (userData != null) {
								count++;
							} else {
								if (userData instanceof ArrowBody) {
									count++;
								}
							}
						}
					}
				}
			}
			return count;
		}

		public void runOnUpdateThread(final Runnable pRunnable) {
			mRunnableHandler.postRunnable(pRunnable);
		}

		@Override
		public void onUpdate(final float pSecondsElapsed) {
			// The game checks run first, then the queued runnables, then the step, so bodies
			// destroyed by a runnable are gone before Box2D steps.
			checkGameOver();
			checkLayingBunnies();
			checkFallingBunnies();
			mRunnableHandler.onUpdate(pSecondsElapsed);

			float secondsToStep = pSecondsElapsed;

			// Elapsed time is capped, not split into several steps: a 0.05 s frame advances
			// physics by only 1/60 s, so the simulation falls behind real time on slow frames.
			if (secondsToStep >= mStepLength) {
				secondsToStep = mStepLength;
			}

			this.mWorld.step(secondsToStep, mVelocityIterations,
					mPositionIterations);

			// Sprites are synced to their bodies using the full elapsed time, not the capped step.
			this.mPhysicsConnectorManager.onUpdate(pSecondsElapsed);
		}
	}
}
