/*
 * Loads, hands out and releases the game's textures and audio through one shared instance. Each
 * loader (digits, gameplay, main menu, credits, tutorial, level select) runs once until reset()
 * clears its flag. A loader points the asset factory's global base path at a folder, adds images
 * to new atlases, stores the regions in string-keyed maps, packs the buildable atlases and loads
 * them into the engine's texture manager. Getters return deep copies of stored regions by key.
 * Every atlas is also recorded in one of two maps so that unloadResources() can release them, and
 * loading a sound or new music re-applies the stored mute setting.
 */
package com.lorrolix.bunnyshooter;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

import com.lorrolix.bunnyshooter.gamePersistence.StorageManager;
import com.lorrolix.bunnyshooter.scenes.GameSceneManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.entity.primitive.BaseRectangle;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.atlas.buildable.builder.ITextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.Debug;

/***
 * ResourceManager is a singleton class that handles a general resource and audio
 * management.
 * 
 */
public class ResourceManager {

	/**
	 * Created lazily by getInstance(). Every loader, getter and flag below lives on this one
	 * object, so loaded state carries across scenes until reset().
	 */
	static ResourceManager instance = null;
	// //////////////////////////////////////////////////////////////////////////////////////////////
	// Textures
	private BuildableBitmapTextureAtlas mBunnyTexture;
	/**
	 * Together with mBunnyTexture, these gameplay atlases are created in loadGameplayResources()
	 * and set to null by unloadResources(). The bunny and dynamic atlases are 2048 or 1024 px
	 * square, depending on display width.
	 */
	private BuildableBitmapTextureAtlas mStaticObjectsTexture;
	private BuildableBitmapTextureAtlas mDynamicObjectsTexture;
	/**
	 * A plain atlas, never packed: its single ground image is placed at 0,0 and uses repeating
	 * texture options.
	 */
	private BitmapTextureAtlas mGroundTiledTexture;
	private BuildableBitmapTextureAtlas mPopUpTexture;

	/**
	 * Regions are stored under short string keys such as "BunnyPuff" or "Plank", and a later put
	 * under the same key replaces the earlier region. Callers get deep copies, never these stored
	 * objects.
	 */
	HashMap<String, TiledTextureRegion> mTiledTextureRegionMap = new HashMap<String, TiledTextureRegion>();
	HashMap<String, TextureRegion> mTextureRegionsMap = new HashMap<String, TextureRegion>();
	/**
	 * Music is keyed by asset path (see loadMusic), unlike the other maps, which use short names.
	 */
	HashMap<String, Music> mMusicsMap = new HashMap<String, Music>();
	/**
	 * Sounds are keyed by short names like "bow_shoot_01". A sound that failed to load is stored
	 * as null under its key.
	 */
	HashMap<String, Sound> mSoundsMap = new HashMap<String, Sound>();
	/**
	 * Every atlas that any loader creates goes into one of these two maps, and unloadResources()
	 * walks both to unload them.
	 */
	HashMap<String, BuildableBitmapTextureAtlas> mBuildableTexturesMap = new HashMap<String, BuildableBitmapTextureAtlas>();
	HashMap<String, BitmapTextureAtlas> mBitmapTexturesMap = new HashMap<String, BitmapTextureAtlas>();

	// ////////////////////Booleans to check the resources are loaded.
	/** Boolean that checks if gameplay textures are loaded.*/
	private boolean b_gameplayResLoaded = false;
	/** Boolean that checks if main meny textures are laoded. */
	private boolean b_mainMenuResLoaded = false;
	/** Boolean that checks if all numbers are loaded. */
	private boolean b_numbersTexLoaded = false;
	/**
	 * Like the flags above, each one guards a single loader, so repeated calls do nothing until
	 * reset() sets it back to false.
	 */
	private boolean b_CreditsTextLoaded = false;
	private boolean m_levelSelectedLoaded = false;
	private boolean b_TutorialLoaded = false;

	// ////////////////////////////////////////////////////////////////////////////////////////////////

	/** Regular numbers and numbers for levels. */
	private BuildableBitmapTextureAtlas mNumbersTexture;
	/**
	 * Index i holds the region for digit i (0-9). initNumberTextures() fills it, and
	 * getNumberFromText() reads it.
	 */
	private TextureRegion[] numbersTxtReg;
	/**
	 * Level-style digits, read by textForLevel() through getNumberLevelFromText().
	 */
	private TextureRegion[] numbersLevelTxtReg;

	/**
	 * Creates the shared instance on the first call and returns the same object on every later
	 * call.
	 */
	public static ResourceManager getInstance() {
		/** Returns instance of ResourceManager. Check for instance */
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * Set a text resources for every number 0-9.
	 */
	public void initNumberTextures() {
		// Runs once. After reset() clears b_numbersTexLoaded, the next call builds a fresh atlas
		// and fresh digit arrays.
		if (!b_numbersTexLoaded) {

			// The factory's base path is global state and must be set before the createFromAsset
			// calls below. Digit files then resolve to gfx/numbers/0.png through 9.png and
			// gfx/numbers/levelnum0.png through levelnum9.png.
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/numbers/");
			numbersTxtReg = new TextureRegion[10];
			numbersLevelTxtReg = new TextureRegion[10];
			
			// All 20 digit images share this one atlas. Their positions are assigned only when
			// build() runs.
			mNumbersTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBuildableTexturesMap.put("NumbersTexture", mNumbersTexture);
			// Each pass adds two sources; for example, i = 3 adds "3.png" and "levelnum3.png".
			for (int i = 0; i < 10; i++) {
				String numTextAddr = i + ".png";
				String numTextLvlAddr = "levelnum"+i+".png";
			   numbersTxtReg[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mNumbersTexture, GameSceneManager.getInstance().getBaseGame(), numTextAddr);
			   numbersLevelTxtReg[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mNumbersTexture, GameSceneManager.getInstance().getBaseGame(), numTextLvlAddr);
			}
		    
			// build() must come after every createFromAsset on this atlas, because BlackPawn
			// packing with 1 px spacing is what places each region. A packing failure is only
			// logged, and the atlas is still loaded below.
			try {
		        this.mNumbersTexture
		                .build(new BlackPawnTextureBuilder<>(1));
			} catch (final ITextureBuilder.TextureAtlasSourcePackingException e) {
				Debug.e(e);
			}
		
		    // Loaded at once, so digits can be drawn before any gameplay resources exist.
		    // loadGameplayResources() passes this same atlas to the texture manager again.
		    GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTexture(mNumbersTexture);
		    
		    b_numbersTexLoaded = true;
		}
	}

	/**
	 * Builds everything the play scene needs: 33 sound effects, four buildable and three plain
	 * atlases with their regions, then packs and loads them all. Runs once until reset().
	 */
	public void loadGameplayResources() {
		if (!(b_gameplayResLoaded)) {

			// The activity serves as the asset context for every createFromAsset below and as the
			// source of the display width.
			BunnyShooterActivity game = GameSceneManager.getInstance()
					.getBaseGame();

			// ///////////////////////////////////////////////////////////////
			// Dynamic game objects resources //
			// ///////////////////////////////////////////////////////////////

			// Sound effects
			// Bow and arrow
			mSoundsMap.put("bow_string_01",loadSound("mfx/bow/string_stretch_01.ogg"));
			// Each loadSound call also re-applies the stored soundMute flag to both master
			// volumes. A sound that fails to load is put into the map as null.
			mSoundsMap.put("bow_string_02",loadSound("mfx/bow/string_stretch_02.ogg"));
			mSoundsMap.put("bow_string_03",loadSound("mfx/bow/string_stretch_03.ogg"));
			mSoundsMap.put("bow_shoot_01", loadSound("mfx/bow/bow_shoot_01.ogg"));
			mSoundsMap.put("bow_shoot_02", loadSound("mfx/bow/bow_shoot_02.ogg"));
			mSoundsMap.put("bow_shoot_03", loadSound("mfx/bow/bow_shoot_03.ogg"));
			mSoundsMap.put("bow_shoot_04", loadSound("mfx/bow/bow_shoot_04.ogg"));
			// Arrow hits
			mSoundsMap.put("arrow_hit_ground_01",loadSound("mfx/arrow_hit/arrow_hit_ground_01.ogg"));
			mSoundsMap.put("arrow_hit_ground_02",loadSound("mfx/arrow_hit/arrow_hit_ground_02.ogg"));
			mSoundsMap.put("arrow_hit_ground_03",loadSound("mfx/arrow_hit/arrow_hit_ground_03.ogg"));
			mSoundsMap.put("arrow_hit_anvil_01",loadSound("mfx/arrow_hit/arrow_hit_anvil_01.ogg"));
			mSoundsMap.put("arrow_hit_anvil_02",loadSound("mfx/arrow_hit/arrow_hit_anvil_02.ogg"));
			mSoundsMap.put("arrow_hit_anvil_03",loadSound("mfx/arrow_hit/arrow_hit_anvil_03.ogg"));
			mSoundsMap.put("arrow_hit_rope_01",loadSound("mfx/arrow_hit/arrow_hit_rope_01.ogg"));
			mSoundsMap.put("arrow_hit_rope_02",loadSound("mfx/arrow_hit/arrow_hit_rope_02.ogg"));
			mSoundsMap.put("arrow_hit_rope_03",loadSound("mfx/arrow_hit/arrow_hit_rope_03.ogg"));
			mSoundsMap.put("arrow_hit_plank_01",loadSound("mfx/arrow_hit/arrow_hit_plank_01.ogg"));
			mSoundsMap.put("arrow_hit_plank_02",loadSound("mfx/arrow_hit/arrow_hit_plank_02.ogg"));
			mSoundsMap.put("arrow_hit_plank_03",loadSound("mfx/arrow_hit/arrow_hit_plank_03.ogg"));
			mSoundsMap.put("arrow_hit_balloon_01",loadSound("mfx/arrow_hit/arrow_hit_balloon_01.ogg"));
			mSoundsMap.put("arrow_hit_balloon_02",loadSound("mfx/arrow_hit/arrow_hit_balloon_02.ogg"));
			mSoundsMap.put("arrow_hit_balloon_03",loadSound("mfx/arrow_hit/arrow_hit_balloon_03.ogg"));
			// Heavy objects
			mSoundsMap.put("anvil_hit_01", loadSound("mfx/objects_hitting/anvil_hit_01.ogg"));
			mSoundsMap.put("anvil_hit_02", loadSound("mfx/objects_hitting/anvil_hit_02.ogg"));
			mSoundsMap.put("anvil_hit_03", loadSound("mfx/objects_hitting/anvil_hit_03.ogg"));
			// Planks 
			mSoundsMap.put("plank_hit_01", loadSound("mfx/objects_hitting/plank_hit_01.ogg"));
			mSoundsMap.put("plank_hit_02", loadSound("mfx/objects_hitting/plank_hit_02.ogg"));
			mSoundsMap.put("plank_hit_03", loadSound("mfx/objects_hitting/plank_hit_03.ogg"));
			mSoundsMap.put("plank_hit_04", loadSound("mfx/objects_hitting/plank_hit_04.ogg"));
			// Bomb
			mSoundsMap.put("bomb_explosion_01", loadSound("mfx/bomb/explosion_01.ogg"));
			mSoundsMap.put("bomb_explosion_02", loadSound("mfx/bomb/explosion_02.ogg"));
			mSoundsMap.put("bomb_explosion_03", loadSound("mfx/bomb/explosion_03.ogg"));
			mSoundsMap.put("bomb_explosion_04", loadSound("mfx/bomb/explosion_04.ogg"));
			

			/* Create GamePlay textures */
			
			Display display = ((WindowManager) game.getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
			int w = display.getWidth(); // deprecated
			
			// Defaults for wider displays: 2048 px dynamic and bunny atlases, and a 32 px ground
			// tile atlas.
			int texSize = 2048;
			int mGroundTiledSize = 32;
			
			// Example: on a display whose width is at or below Defines.resolutionThershold, the
			// two large atlases drop to 1024 px, the ground atlas drops to 16 px, and images come
			// from gfx/gameplaylow/. Only this branch sets the base path here; otherwise the
			// factory keeps the path from its most recent setAssetBasePath call.
			if(w<=Defines.resolutionThershold){
				texSize = 1024;
				mGroundTiledSize = 16;
				BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/gameplaylow/");
			}
			
			mDynamicObjectsTexture = new BuildableBitmapTextureAtlas(texSize, texSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBunnyTexture = new BuildableBitmapTextureAtlas(texSize, texSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// The static-object and pop-up atlases stay 1024 px whatever the display width.
			mStaticObjectsTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
			mPopUpTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			
			// Registered so that unloadResources() unloads them. These same atlases are unloaded
			// once more by field at the end of that method.
			mBuildableTexturesMap.put("DynamicObjects", mDynamicObjectsTexture);
			mBuildableTexturesMap.put("StaticObjects", mStaticObjectsTexture);
			mBuildableTexturesMap.put("BunnyTextures", mBunnyTexture);
			mBuildableTexturesMap.put("PopupTextures", mPopUpTexture);

			// ///////////////////////////////////////////////////////////////
			// Balloon
			mTiledTextureRegionMap.put(
					"Ballon",
					BitmapTextureAtlasTextureRegionFactory
							.createTiledFromAsset(mDynamicObjectsTexture, game,
									"obj_balloon.png", 4, 1));
			// Plank
			mTextureRegionsMap.put(
					"Plank",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mStaticObjectsTexture, game, "obj_obstacle.png"));
			// Platform
			mTextureRegionsMap
					.put("Platform",
							BitmapTextureAtlasTextureRegionFactory
									.createFromAsset(mStaticObjectsTexture,
											game, "objw1_plataforma.png"));
			// Fence
			mTextureRegionsMap.put(
					"Fence",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mStaticObjectsTexture, game, "objw1_fence.png"));
			// Carrots
			mTextureRegionsMap
					.put("Carrot0",
							BitmapTextureAtlasTextureRegionFactory
									.createFromAsset(mStaticObjectsTexture,
											game, "objw1_carrot2.png"));
			// Key numbers don't follow file numbers: Carrot0 above uses objw1_carrot2.png, this
			// key uses objw1_carrot1.png, and Carrot2 uses objw1_carrot3.png.
			mTextureRegionsMap
					.put("Carrot1",
							BitmapTextureAtlasTextureRegionFactory
									.createFromAsset(mStaticObjectsTexture,
											game, "objw1_carrot1.png"));
			mTextureRegionsMap
					.put("Carrot2",
							BitmapTextureAtlasTextureRegionFactory
									.createFromAsset(mStaticObjectsTexture,
											game, "objw1_carrot3.png"));
			// Pivot
			mTextureRegionsMap.put(
					"Pivot",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mStaticObjectsTexture, game, "seesaw_base.png"));
			// Rope
			mTextureRegionsMap.put(
					"Rope",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mStaticObjectsTexture, game, "rope.png"));
			// Bunny
			mTiledTextureRegionMap.put("BunnyPuff", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_puff.png", 4, 2));
			// A tiled region splits its image into columns by rows. For example, bunny_blink.png
			// is cut into 3 by 1 frames, and bunny_puff.png above into 4 by 2 = 8 frames.
			mTiledTextureRegionMap.put("BunnyIdleAnim_Blink", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_blink.png", 3, 1));
			mTiledTextureRegionMap.put("BunnyIdleAnim_Dance", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_dance.png", 6, 1));
			mTiledTextureRegionMap.put("BunnyIdleAnim_Laugh", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_laugh.png", 5, 1));
			mTiledTextureRegionMap.put("BunnyIdleAnim_Nail", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_nail.png", 6, 1));
			mTiledTextureRegionMap.put("BunnyIdleAnim_Question", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_question.png", 7, 1));
			mTiledTextureRegionMap.put("BunnyIdleAnim_Whistle", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_whistle.png", 7, 1));
			mTiledTextureRegionMap.put("BunnyIdleAnim_Smile", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_smile.png", 5, 1));
			mTiledTextureRegionMap.put("BunnyScared1", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_scared1.png", 6, 1));
			mTiledTextureRegionMap.put("BunnyScared2", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_scared2.png", 5, 1));
			mTiledTextureRegionMap.put("BunnyBurnt", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_burnt.png", 8, 1));
			mTiledTextureRegionMap.put("BunnyFall", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_fall.png", 2, 1));
			mTiledTextureRegionMap.put("BunnyBalloonFall", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_ballon_fall.png", 2, 1));
			mTiledTextureRegionMap.put("BunnyBalloonIdleAnim_Blink", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_ballon_blink.png", 2, 1));
            // All bunny animations share mBunnyTexture, so their combined frames must fit in one
            // texSize square when that atlas is packed.
            mTiledTextureRegionMap.put("BunnyBalloonIdleAnim_Suspicious", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_ballon_suspicious.png", 4, 1));
            mTiledTextureRegionMap.put("BunnyBalloonAnim_Avoid", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBunnyTexture, game, "bunny_ballon_avoid.png", 5, 1));
            // Bomb
            mTiledTextureRegionMap.put("Bomb", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDynamicObjectsTexture, game, "bomb.png", 2, 1));
            // bomb_boom.png is cut into 6 columns by 2 rows, giving 12 frames.
            mTiledTextureRegionMap.put("BombBoom", BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mDynamicObjectsTexture, game, "bomb_boom.png", 6, 2));
			// Ball
			mTextureRegionsMap.put(
					"Ball",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mDynamicObjectsTexture, game, "obj_ball.png"));
			// Anvil
			mTextureRegionsMap.put(
					"Anvil",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mDynamicObjectsTexture, game, "obj_anvil.png"));
			
			// ////////////////////////////////////////////////////
			// Tiled ground texture (must be repeating texture)
			// ////////////////////////////////////////////////////

			mGroundTiledTexture = new BitmapTextureAtlas(mGroundTiledSize, mGroundTiledSize, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
			// Keyed so that getBitmapTextureRegion("GroundBitmapTexture") returns the atlas itself
			// rather than a region.
			mBitmapTexturesMap.put("GroundBitmapTexture", mGroundTiledTexture);
			// The x,y overload places the image at 0,0 of the plain atlas instead of packing it.
			mTextureRegionsMap.put(
					"Ground",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mGroundTiledTexture, game, "w1_tiletexture.png",
							0, 0));
			
			// ////////////////////////////////////////////////////
            // Arrow smoke trail effect
            // ////////////////////////////////////////////////////
            
			BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
            // From this call to the end of the method the base path is gfx/ on every display.
            // ArrowSmoke, the floor, arrow, archer, pop-up and parallax images are read from
            // there; for example, "hud/twticon.png" becomes gfx/hud/twticon.png.
            mTextureRegionsMap.put(
                    "ArrowSmoke",
                    BitmapTextureAtlasTextureRegionFactory.createFromAsset(
                            mStaticObjectsTexture, game, "smoke_arrow.png"));
			
			// ////////////////////////////////////////////////////
			// Bottom ground texture
			// ////////////////////////////////////////////////////

			BitmapTextureAtlas mFloorTiledTexture = new BitmapTextureAtlas(256,256, TextureOptions.REPEATING_BILINEAR_PREMULTIPLYALPHA);
			// A local atlas: apart from the loadTextures call below, only this map entry holds it,
			// which is how unloadResources() reaches it.
			mBitmapTexturesMap.put("FloorBitmapTexture", mFloorTiledTexture);
			mTextureRegionsMap.put(
					"W1Floor",
					BitmapTextureAtlasTextureRegionFactory
							.createFromAsset(
									mFloorTiledTexture,
									GameSceneManager.getInstance().getBaseGame(),
									"w1_ground.png", 0, 0));

			// ////////////////////////////////////////////////////
			// Arrow
			// ////////////////////////////////////////////////////
			mTiledTextureRegionMap.put(
                    "Arrow",
                    BitmapTextureAtlasTextureRegionFactory
                            .createTiledFromAsset(mDynamicObjectsTexture, game,
                                    "arrow_colision.png", 3, 3));

			// ////////////////////////////////////////////////////
			// Archer
			// ////////////////////////////////////////////////////
			mTextureRegionsMap.put(
					"Archer",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mDynamicObjectsTexture, game, "bow.png"));

			// /////////////////////////////////////////////////////////////////
			// Game_Over PopUp resources
			// /////////////////////////////////////////////////////////////////

			mTextureRegionsMap.put(
					"TwitterButton",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mPopUpTexture, game, "hud/twticon.png"));

			mTextureRegionsMap.put(
					"FacebookButton",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mPopUpTexture, game, "hud/fbicon.png"));

			// Each button region is cut into two frames (2 by 1). The same holds for the other
			// tiled pop-up regions below.
			mTiledTextureRegionMap.put(
					"MenuButton",
					BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_menu_button.png", 2, 1));

			mTiledTextureRegionMap.put(
					"RetryButton",
					BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_retry_button.png", 2, 1));

			mTextureRegionsMap.put(
					"CarrotPopUp",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_carrot.png"));

			mTextureRegionsMap.put(
					"LevelFailedLabel",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_label_level_failed.png"));

			mTextureRegionsMap.put(
					"LevelClearedLabel",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_label_cleared.png"));

			mTextureRegionsMap.put(
					"PopupBkgSmall",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_bkg_small.png"));
			mTiledTextureRegionMap.put(
					"NextLevelButton",
					BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_button_next_level.png", 2, 1));

			mTextureRegionsMap.put(
					"PopupBkgLarge",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_bkg_large.png"));

			// Both star frames sit in one tiled region, 2 columns by 1 row.
			mTiledTextureRegionMap.put(
					"StarOff",
					BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
							mPopUpTexture, game, "Game_Over/scorestar.png", 2,
							1));

			mTextureRegionsMap.put(
					"PauseLabel",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_label_pause.png"));

			mTiledTextureRegionMap.put(
					"SoundButton",
					BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_button_toogle_sound.png", 2, 1));
			
			mTiledTextureRegionMap.put(
					"ContinueButton",
					BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
							mPopUpTexture, game,
							"Game_Over/popup_button_continue.png", 2, 1));

			// Initiate parallax images
			BitmapTextureAtlas parallaxBg = new BitmapTextureAtlas(1024, 1024,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			// Fixed placement on a plain 1024 px atlas: BG1_1.png at 0,0 and BG1_2.png at 0,370.
			// The first image must fit in the top 370 rows, or the two overlap.
			mBitmapTexturesMap.put("ParallaxBitmapTexture", parallaxBg);
			mTextureRegionsMap.put(
					"ParallaxBg1",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							parallaxBg, GameSceneManager.getInstance()
									.getBaseGame(), "BG1_1.png", 0, 0));
			mTextureRegionsMap.put(
					"ParallaxBg2",
					BitmapTextureAtlasTextureRegionFactory.createFromAsset(
							parallaxBg, GameSceneManager.getInstance()
									.getBaseGame(), "BG1_2.png", 0, 370));
			// Packing must follow every region added to these four atlases and precede loading. If
			// one build() throws, the later builds in this block are skipped, and the failure is
			// only logged.
			try {
				this.mBunnyTexture
						.build(new BlackPawnTextureBuilder<>(1));
				this.mDynamicObjectsTexture
						.build(new BlackPawnTextureBuilder<>(1));
				this.mStaticObjectsTexture
						.build(new BlackPawnTextureBuilder<>(1));
				this.mPopUpTexture
						.build(new BlackPawnTextureBuilder<>(1));

			} catch (final ITextureBuilder.TextureAtlasSourcePackingException e) {
				Debug.e(e);
			}

			// The numbers, parallax and floor atlases are loaded here too. Like the others, they are
			// in the maps that unloadResources() walks.
			game.getEngine()
					.getTextureManager()
					.loadTextures(mBunnyTexture, mDynamicObjectsTexture,
							mStaticObjectsTexture, mGroundTiledTexture,mPopUpTexture,mNumbersTexture, parallaxBg, mFloorTiledTexture);

			// Set last, so if anything above throws an unchecked exception, the next call starts
			// over and puts the same keys again.
			b_gameplayResLoaded = true;
		}
	}

	/**
	 * The main-menu atlas is a local variable, added to mBuildableTexturesMap so that
	 * unloadResources() unloads it.
	 */
	public void loadMainMenuResources() {
		// Runs once until reset(). All 16 main menu regions are packed into this single 1024 px
		// atlas.
		if (!(b_mainMenuResLoaded)) {
			// Init first images
			BitmapTextureAtlasTextureRegionFactory
					.setAssetBasePath("gfx/main_menu/");
			final BuildableBitmapTextureAtlas mMainMenuTexture = new BuildableBitmapTextureAtlas(
					1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBuildableTexturesMap.put("MainMenuTexture", mMainMenuTexture);

			// The MM_ prefix keeps these keys apart from gameplay keys such as "TwitterButton" in
			// the shared region maps.
			mTiledTextureRegionMap.put("MM_ButtonPlay",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMainMenuTexture,GameSceneManager.getInstance().getBaseGame(),"mainmenu_button_play.png", 2, 1));
			mTiledTextureRegionMap.put("MM_ButtonScore",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMainMenuTexture,GameSceneManager.getInstance().getBaseGame(),"mainmenu_button_score.png", 2, 1));
			mTiledTextureRegionMap.put("MM_ButtonCredits",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMainMenuTexture,GameSceneManager.getInstance().getBaseGame(),"mainmenu_button_credits.png", 2, 1));
			mTiledTextureRegionMap.put("MM_ButtonSound",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mMainMenuTexture,GameSceneManager.getInstance().getBaseGame(),"mainmenu_button_sound.png", 2, 1));
			
			mTextureRegionsMap.put("MM_Background",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture,GameSceneManager.getInstance().getBaseGame(),"mainmenu_bkg.png"));
			mTextureRegionsMap.put("MM_Carrot",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture,GameSceneManager.getInstance().getBaseGame(),"mainmenu_carrot_bkg.png"));
			mTextureRegionsMap.put("MM_Cloud1",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture, GameSceneManager.getInstance().getBaseGame(),"mainmenu_clouds_bg_1.png"));
			mTextureRegionsMap.put("MM_Cloud2",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture, GameSceneManager.getInstance().getBaseGame(),"mainmenu_clouds_bg_2.png"));
			mTextureRegionsMap.put("MM_Cloud3",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture, GameSceneManager.getInstance().getBaseGame(),"mainmenu_clouds_bg_3.png"));
			mTextureRegionsMap.put("MM_Cloud4",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture, GameSceneManager.getInstance().getBaseGame(),"mainmenu_clouds_bg_4.png"));
			mTextureRegionsMap.put("MM_Wood",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture, GameSceneManager.getInstance().getBaseGame(),"mainmenu_wood.png"));
			mTextureRegionsMap.put("MM_LongWood",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture,GameSceneManager.getInstance().getBaseGame(), "mainmenu_wood_long.png"));
			
			mTextureRegionsMap.put("MM_TwitterButton",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture, GameSceneManager.getInstance().getBaseGame(),"twticon.png"));
			mTextureRegionsMap.put("MM_FacebookButton", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture, GameSceneManager.getInstance().getBaseGame(),"fbicon.png"));
			
			mTextureRegionsMap.put("MM_Logo", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture, GameSceneManager.getInstance().getBaseGame(),"mainmenu_logo.png"));
			mTextureRegionsMap.put("MM_Loading", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mMainMenuTexture, GameSceneManager.getInstance().getBaseGame(),"loader.png"));
			
			// Packed with 10 px spacing between images; the other atlases use 1 px, except level
			// select, which uses 2 px.
			try {
				mMainMenuTexture
						.build(new BlackPawnTextureBuilder<>(10));
			} catch (final ITextureBuilder.TextureAtlasSourcePackingException e) {
				Debug.e(e);
			}

			// Loaded right after packing, so the menu regions can be drawn as soon as this method
			// returns.
			GameSceneManager.getInstance().getBaseGame().getEngine()
					.getTextureManager().loadTexture(mMainMenuTexture);
			
			b_mainMenuResLoaded = true;
		}
	}
	
	
	/**
	 * Builds the credits atlas (512 px): a background, a logo and a two-frame back button under C_
	 * keys. Runs once until reset().
	 */
	public void loadCreditsResources(){
		if(!(b_CreditsTextLoaded)){
			BitmapTextureAtlasTextureRegionFactory
			.setAssetBasePath("gfx/Credits/");
			final BuildableBitmapTextureAtlas mCreditsTexture = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBuildableTexturesMap.put("CreditsTexture", mCreditsTexture);
			mTextureRegionsMap.put("C_Background",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCreditsTexture, GameSceneManager.getInstance().getBaseGame(),"BG_credits.png"));
			mTextureRegionsMap.put("C_BunnyLogo", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mCreditsTexture,GameSceneManager.getInstance().getBaseGame(), "LOGO.png"));
			
			mTiledTextureRegionMap.put("C_ButtonBack",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mCreditsTexture,GameSceneManager.getInstance().getBaseGame(),"back.png", 2, 1));
			
			// A packing failure is printed, and the atlas is loaded anyway.
			try {
				mCreditsTexture.build(new BlackPawnTextureBuilder<>(1));
			} catch (ITextureBuilder.TextureAtlasSourcePackingException e) {
				e.printStackTrace();
			}
			GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTextures(mCreditsTexture);
			
			b_CreditsTextLoaded = true;
		}
		
	}
	
	/**
	 * Builds the tutorial atlas (512 px): an arrow, a dot and a two-frame finger under TUT_ keys.
	 * Runs once until reset().
	 */
	public void loadTutorialResources(){
		if(!(b_TutorialLoaded)){
			BitmapTextureAtlasTextureRegionFactory
			.setAssetBasePath("gfx/tutorial/");
			final BuildableBitmapTextureAtlas mTutorialTexture = new BuildableBitmapTextureAtlas(512, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBuildableTexturesMap.put("TutorialTexture", mTutorialTexture);
			mTextureRegionsMap.put("TUT_Arrow",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTutorialTexture, GameSceneManager.getInstance().getBaseGame(),"setatutorial.png"));
			mTextureRegionsMap.put("TUT_Dot", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTutorialTexture,GameSceneManager.getInstance().getBaseGame(), "dot.png"));
			
			mTiledTextureRegionMap.put("TUT_Finger",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTutorialTexture,GameSceneManager.getInstance().getBaseGame(),"finger.png", 2, 1));
			
			try {
				mTutorialTexture.build(new BlackPawnTextureBuilder<>(1));
			} catch (ITextureBuilder.TextureAtlasSourcePackingException e) {
				e.printStackTrace();
			}
			GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTextures(mTutorialTexture);
			
			b_TutorialLoaded = true;
		}
	}
	
	/**
	 * Builds the level select regions under LS_ keys in one 1024 px atlas. Runs once until
	 * reset().
	 */
	public void loadLevelSelectResources(){
		if(!(m_levelSelectedLoaded)){
			// Digits come first because textForLevel() draws level numbers from the arrays that
			// initNumberTextures() fills. That method also sets its own base path, which is why
			// the path is set to gfx/levelSelect/ afterwards.
			getInstance().initNumberTextures();
			
			BitmapTextureAtlasTextureRegionFactory
			.setAssetBasePath("gfx/levelSelect/");
			
			final BuildableBitmapTextureAtlas mLvlSelTexture = new BuildableBitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			mBuildableTexturesMap.put("LevelSelectTexture", mLvlSelTexture);
			
			mTiledTextureRegionMap.put("LS_ButtonLevel",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mLvlSelTexture,GameSceneManager.getInstance().getBaseGame(),"button_level.png", 2, 1));
			mTiledTextureRegionMap.put("LS_Stars",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mLvlSelTexture,GameSceneManager.getInstance().getBaseGame(),"score_star.png", 2, 1));
			mTextureRegionsMap.put("LS_BG1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W1_1.png"));
			mTextureRegionsMap.put("LS_BG2",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture, GameSceneManager.getInstance().getBaseGame(), "BG_W1_2.png"));
			mTextureRegionsMap.put("LS_LocOff", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture,GameSceneManager.getInstance().getBaseGame(), "LOCATION_2.png"));
			mTextureRegionsMap.put("LS_LocOn", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture,GameSceneManager.getInstance().getBaseGame(), "LOCATION_1.png"));
			mTextureRegionsMap.put("LS_Locker", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture,GameSceneManager.getInstance().getBaseGame(), "lock.png"));
			mTextureRegionsMap.put("LS_WorldSel1", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture,GameSceneManager.getInstance().getBaseGame(), "W1.png"));
			mTextureRegionsMap.put("LS_WorldSel2", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture,GameSceneManager.getInstance().getBaseGame(),"W2.png"));
			mTextureRegionsMap.put("LS_WorldSel3", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture,GameSceneManager.getInstance().getBaseGame(), "W3.png"));
			mTextureRegionsMap.put("LS_WorldSel4", BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture, GameSceneManager.getInstance().getBaseGame(),"W4.png"));
			mTextureRegionsMap.put("LS_ComingSoon",BitmapTextureAtlasTextureRegionFactory.createFromAsset(mLvlSelTexture, GameSceneManager.getInstance().getBaseGame(), "BG_Coming-Soon.png"));
			
			mTiledTextureRegionMap.put("LS_ButtonBack",BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mLvlSelTexture,GameSceneManager.getInstance().getBaseGame(),"back.png", 2, 1));
			
			// Packed with 2 px spacing. This catch takes any Exception and logs it, and the atlas
			// is loaded anyway.
			try {
				mLvlSelTexture.build(new BlackPawnTextureBuilder<>(2));
			} catch (Exception e) {
				Debug.e(e);
			}
			
			GameSceneManager.getInstance().getBaseGame().getEngine().getTextureManager().loadTextures(mLvlSelTexture);
			
			m_levelSelectedLoaded = true;
		}
		
	}
	/**
	 * Returns a deep copy, so each caller's sprite gets its own region and tile state. There is no
	 * fallback: for a key never stored, get() returns null and deepCopy() throws
	 * NullPointerException.
	 */
	public TiledTextureRegion getTiledTextureRegion(final String pTiledTextureRegion) {
	    return mTiledTextureRegionMap.get(pTiledTextureRegion).deepCopy();
	}

	/**
	 * For a missing key, get() returns null and deepCopy() throws NullPointerException; the catch
	 * then returns a zero-size region on mDynamicObjectsTexture.
	 */
	public TextureRegion getTextureRegion(final String pTextureRegion) {
		TextureRegion temp; 
		try{
			temp = mTextureRegionsMap.get(pTextureRegion).deepCopy();
		}catch (NullPointerException e) {
			temp = new TextureRegion(mDynamicObjectsTexture,0,0,0,0);
		}
		return temp;
	}

	/**
	 * Returns the stored atlas itself, not a copy, or null for an unknown key. The keys in use are
	 * GroundBitmapTexture, FloorBitmapTexture and ParallaxBitmapTexture.
	 */
	public BitmapTextureAtlas getBitmapTextureRegion(
			final String pBitmapTextureRegion) {
		return mBitmapTexturesMap.get(pBitmapTextureRegion);
	}

	/**
	 * Releases GPU data in four passes: the buffers of every tiled and plain region, then every
	 * atlas in both atlas maps, then the five gameplay atlas fields by name. The maps keep their
	 * entries.
	 */
	public void unloadResources() {

		Set<Map.Entry<String, BuildableBitmapTextureAtlas>> setBuildableTextures = mBuildableTexturesMap.entrySet();
		Set<Map.Entry<String, BitmapTextureAtlas>> setBitmapTextures = mBitmapTexturesMap.entrySet();
		Set<Map.Entry<String, TiledTextureRegion>> setTiledTexturesRegionMap = mTiledTextureRegionMap.entrySet();
		Set<Map.Entry<String, TextureRegion>> setTexturesRegionMap = mTextureRegionsMap.entrySet();

		Iterator<Map.Entry<String, BuildableBitmapTextureAtlas>> iteratorBuildableTextures = setBuildableTextures.iterator();
		Iterator<Map.Entry<String, BitmapTextureAtlas>> iteratorBitmapTextures = setBitmapTextures.iterator();
		Iterator<Map.Entry<String, TiledTextureRegion>> iteratorTiledTexturesRegionMap = setTiledTexturesRegionMap.iterator();
		Iterator<Map.Entry<String, TextureRegion>> iteratorTexturesRegionMap = setTexturesRegionMap.iterator();

		while (iteratorTiledTexturesRegionMap.hasNext()) {
			Map.Entry<String, TiledTextureRegion> mentry = iteratorTiledTexturesRegionMap.next();

			// Each stored region's texture buffer is unloaded from the active BufferObjectManager.
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					mentry.getValue().getTextureBuffer());
		}

		// Plain regions get the same buffer unload as the tiled ones above.
		while (iteratorTexturesRegionMap.hasNext()) {
			Map.Entry<String, TextureRegion> mentry = iteratorTexturesRegionMap.next();
			BufferObjectManager.getActiveInstance().unloadBufferObject(
					mentry.getValue().getTextureBuffer());
		}

		// Each recorded atlas goes through unloadTexture(), including the digit, menu, credits,
		// tutorial and level select atlases, which are held only in this map.
		while (iteratorBuildableTextures.hasNext()) {
			Map.Entry<String, BuildableBitmapTextureAtlas> mentry = iteratorBuildableTextures.next();
			unloadTexture(mentry.getValue());
		}

		// Covers the ground, floor and parallax atlases; the floor and parallax atlases have no
		// field of their own.
		while (iteratorBitmapTextures.hasNext()) {
			Map.Entry<String, BitmapTextureAtlas> mentry = iteratorBitmapTextures.next();
			unloadTexture(mentry.getValue());
		}

		// The five gameplay atlases are also in the maps, so this call passes them to the texture
		// manager a second time.
		GameSceneManager
				.getInstance()
				.getBaseGame()
				.getEngine()
				.getTextureManager()
				.unloadTextures(mBunnyTexture, mStaticObjectsTexture,
						mDynamicObjectsTexture, mGroundTiledTexture,mPopUpTexture);
		
		// The fields are cleared so that the next loadGameplayResources() after reset() creates
		// new atlases. mNumbersTexture is left as is; initNumberTextures() replaces it once its
		// flag is cleared.
		mBunnyTexture = null;
		mStaticObjectsTexture = null;
		mDynamicObjectsTexture = null;
		mGroundTiledTexture = null;
		mPopUpTexture = null;
	}
	
	/**
	 * numberAlignment enum.
	 * Right alignment or center alignment.
	 */
	public enum numberAlignment{
		/**
		 * Chosen per call in textForLevel(); the three-argument overload uses center.
		 */
		center, 
		right
	}
	
	/**
	 * Creates BaseRectangle (to attach end user) which contains sprites of every number
	 * in text.
	 * @param numberToText String parameter of number we wnat to change to graphical sprite
	 * @param x Where 0 of number is positioned on X
	 * @param y Where 0 of number is positioned on Y
	 * @return BaseRectangle with sprite numbers as children attached
	 */
	public BaseRectangle textForLevel(final String numberToText,int x,int y){
        return textForLevel(numberToText, x, y, numberAlignment.center);
    }

    public BaseRectangle textForLevel(final String numberToText,int x,int y, numberAlignment alignment){
    	
    	// A zero-size rectangle at x,y acts only as a parent, and the digit sprites are placed
    	// relative to it.
    	BaseRectangle numberSprite = new Rectangle(x,y,0,0);
    	
		Sprite tempSprite;
		// Each digit advances by spacing*2 = 30 px, while offSet counts 15 px per character.
		int spacing = 15;
		float offSet =  numberToText.length()*spacing;
		float posX = 0;

		// Worked example for "12": offSet = 2*15 = 30. Center gives posX = -15, so the digits sit
		// at -15 and 15; right gives posX = -60, so they sit at -60 and -30. An empty string adds
		// no children.
		if (alignment == numberAlignment.center )
			posX = -offSet / 2;

		if(alignment == numberAlignment.right)
			posX = -2*offSet;
			
		for (int i = 0; i<numberToText.length(); i++){
			// Each character must be a digit 0-9, or Integer.parseInt throws
			// NumberFormatException. initNumberTextures() must already have filled the level digit
			// regions.
			tempSprite = new Sprite(posX, 0, ResourceManager.getInstance().getNumberLevelFromText(Integer.parseInt(String.valueOf(numberToText.charAt(i)))));
			// The child index follows the character index, so the digits keep their string order.
			numberSprite.attachChild(tempSprite, i);
			posX += spacing*2;
		}
		return numberSprite;
    }
	/**
	 * Return specific number in TextureRegion
	 * 
	 * @param number
	 *            Number 0-9 will return number sprite
	 * @return TextureRegion of given number
	 */
	public TextureRegion getNumberFromText(int number) {
		// Reloads the digit atlas when the texture manager reports it is not on the hardware.
		// initNumberTextures() must have run first, and a number outside 0-9 throws
		// ArrayIndexOutOfBoundsException.
		if(! mNumbersTexture.isLoadedToHardware() ){
			GameSceneManager
			.getInstance()
			.getBaseGame()
			.getEngine()
			.getTextureManager()
			.loadTexture(mNumbersTexture);
		}
	    return numbersTxtReg[number].deepCopy();
	}
	
	/**
     * Return specific number in TextureRegion for Level Selection
     * 
     * @param number
     *            Number 0-9 will return number sprite
     * @return TextureRegion of given number
     */
	public TextureRegion getNumberLevelFromText(int number) {
        // Has no reload check, unlike getNumberFromText(); the same 0-9 index range applies.
        return numbersLevelTxtReg[number].deepCopy();
    }

	/**
	 * A thin wrapper around the engine's texture manager, reached through GameSceneManager's base
	 * game.
	 */
	public void loadTexture(BuildableBitmapTextureAtlas pTexture) {
		GameSceneManager
		.getInstance()
		.getBaseGame()
		.getEngine()
		.getTextureManager()
		.loadTexture(pTexture);
	}
	
	/**
	 * unloadResources() uses this for each atlas recorded in the two atlas maps.
	 */
	public void unloadTexture(ITexture pTexture){
		GameSceneManager
		.getInstance()
		.getBaseGame()
		.getEngine()
		.getTextureManager()
		.unloadTexture(pTexture);
	}
	
	/**
	 * Returns null if the asset cannot be opened or the sound manager is in an illegal state; the
	 * error is printed, not thrown. Either way, the stored soundMute flag is then applied to both
	 * master volumes through mute().
	 */
	public Sound loadSound(String path){
		Sound soundOjb = null;
		try {
			soundOjb = SoundFactory.createSoundFromAsset(GameSceneManager.getInstance().getBaseGame().getSoundManager(), GameSceneManager.getInstance().getBaseGame(), path);

		} catch (final IllegalStateException e) {
			e.printStackTrace();

		} catch (final IOException e) {
			e.printStackTrace();
		}
		if(StorageManager.getInstance().getBoolean("soundMute")) ResourceManager.getInstance().mute(true);
		else if(!StorageManager.getInstance().getBoolean("soundMute")) ResourceManager.getInstance().mute(false);
		return soundOjb;
	}
	
	/**
	 * Caches by path: a path seen before returns the cached Music, even a null from a failed first
	 * load, with no retry. Only a first load re-applies the mute setting.
	 */
	public Music loadMusic(String path){
		Music soundOjb;
		if (mMusicsMap.containsKey(path)) soundOjb = mMusicsMap.get(path);
		else{
			soundOjb = null;
		try {
			
			soundOjb = MusicFactory.createMusicFromAsset(GameSceneManager.getInstance().getBaseGame().getMusicManager(), GameSceneManager.getInstance().getBaseGame(), path);

		} catch (final IllegalStateException e) {
			e.printStackTrace();

		} catch (final IOException e) {
			e.printStackTrace();
		}
		mMusicsMap.put(path, soundOjb);
		if(StorageManager.getInstance().getBoolean("soundMute")) ResourceManager.getInstance().mute(true);
		else if(!StorageManager.getInstance().getBoolean("soundMute")) ResourceManager.getInstance().mute(false);

		}
			
		return soundOjb;
	}
	
	/**
	 * The key is the asset path passed to loadMusic(). Returns null if that path was never loaded
	 * or reset() has cleared the cache.
	 */
	public Music getMusic(final String pMusic)
	{
		if (mMusicsMap.containsKey(pMusic))
			return mMusicsMap.get(pMusic);
		else
			return null;
	}
	
	/**
	 * Logs and returns null for an unknown key. A key whose load failed also returns null, but
	 * without the log.
	 */
	public Sound getSound(final String pSound){
		Sound sound;
		if (mSoundsMap.containsKey(pSound)) sound =mSoundsMap.get(pSound);
		else {
			sound=null;
			Util.DebugLog("SOUND NOT FOUND!");
		}
		return sound;
	}
	
	/**
	 * Clears every loaded flag and the music cache, then unloads all textures, so each loader
	 * builds fresh atlases on its next call. The region and sound maps keep their entries until
	 * those loaders put new ones under the same keys.
	 */
	public void reset(){
		b_CreditsTextLoaded = false;
		b_gameplayResLoaded = false;
		b_mainMenuResLoaded = false;
		b_numbersTexLoaded = false;
		m_levelSelectedLoaded = false;
		b_TutorialLoaded = false;
		mMusicsMap.clear();
		unloadResources();
	}
	
	/**
	 * Sets both the music and the sound master volume to 0 when muting and to 1 otherwise. An
	 * IllegalStateException from either manager is caught and ignored.
	 */
	public void mute(boolean pMute){
		try{
			if(pMute){
			 	GameSceneManager.getInstance().getBaseGame().getMusicManager().setMasterVolume(0);
			 	GameSceneManager.getInstance().getBaseGame().getSoundManager().setMasterVolume(0);
			}else if(!pMute){
				GameSceneManager.getInstance().getBaseGame().getMusicManager().setMasterVolume(1);
		 		GameSceneManager.getInstance().getBaseGame().getSoundManager().setMasterVolume(1);
			}
			
				
		}catch(IllegalStateException e){
			
		}
	}

}
